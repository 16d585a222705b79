/*
 * Delivers into a directory tree rooted at the destination's "folder" setting. A target is a path
 * of folder names chosen one level at a time. describeTargets lists the subfolders below the
 * current choice for a picker, and deliver writes the request's files into the chosen folder. Both
 * go through resolve, which accepts a name only if it is an existing subfolder at that level.
 */
package com.alnero.qqq.backend.core.delivery;

import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/*******************************************************************************
 ** the "folder" destination type: targets are the folders under the setting
 ** "folder", picked one name at a time; any folder below the top is complete.
 *******************************************************************************/
public class FolderDeliveryDestination
{
   public static final String TYPE = "folder";



   public DeliveryTargetStep describeTargets(DeliveryDestinationContext context, List<String> chosen) throws QException
   {
      // complete is true for any non-empty path, so the root folder is never offered as a complete
      // target.
      return (new DeliveryTargetStep(folders(resolve(context, chosen)), !chosen.isEmpty()));
   }



   /*******************************************************************************
    ** write the attachments (none: <title>.txt); answers the target path.
    *******************************************************************************/
   public String deliver(DeliveryDestinationContext context, List<String> chosen, DeliveryRequest request) throws QException
   {
      Path folder = resolve(context, chosen);
      // By this point resolve has checked every name; the root itself is refused as a target.
      if(chosen.isEmpty())
      {
         throw (new QBadRequestException("Choose a folder to deliver to."));
      }

      // With no attachments, one file named <title>.txt is written, holding the summary, or the
      // title when the summary is null. For example, title "Nightly" with summary "COMPLETE: 5 of
      // 5 rows done, 0 failed" writes Nightly.txt containing that line.
      List<DeliveryRequest.Attachment> files = request.getAttachments().isEmpty()
         ? List.of(new DeliveryRequest.Attachment(request.getTitle() + ".txt", request.getSummary() == null ? request.getTitle() : request.getSummary()))
         : request.getAttachments();
      try
      {
         for(DeliveryRequest.Attachment file : files)
         {
            // Every character except word characters, space, dot and hyphen becomes an underscore,
            // so the name "a/b.txt" is written as "a_b.txt" inside the folder. String.valueOf
            // turns a null name or null content into "null", and writeString replaces any existing
            // file of the same name.
            Files.writeString(folder.resolve(String.valueOf(file.getName()).replaceAll("[^\\w .-]", "_")), String.valueOf(file.getContent()));
         }
      }
      catch(IOException e)
      {
         throw (new QException("Could not write delivery files.", e));
      }
      // The answer is the chosen names joined with slashes, relative to the root; for example,
      // ["reports","daily"] gives "reports/daily".
      return (String.join("/", chosen));
   }



   /*******************************************************************************
    ** the chosen folder; each name must be listed at its level (no escaping).
    *******************************************************************************/
   private Path resolve(DeliveryDestinationContext context, List<String> chosen) throws QException
   {
      // A missing "folder" setting passes null to Path.of, which throws a NullPointerException
      // rather than a QException.
      Path folder = Path.of(context.getDestination().getSetting("folder"));
      for(String name : chosen)
      {
         // Each level is listed before it is entered, so a name such as ".." or one containing a
         // separator never matches a listed entry and is refused.
         if(!folders(folder).contains(name))
         {
            throw (new QNotFoundException("Delivery target not found: " + String.join("/", chosen)));
         }
         folder = folder.resolve(name);
      }
      return (folder);
   }



   private static List<String> folders(Path folder) throws QException
   {
      try(Stream<Path> paths = Files.list(folder))
      {
         // Keeps only directories, by the last component of their names, in sorted order so that
         // pickers see a stable list; try-with-resources closes the directory stream.
         return (paths.filter(Files::isDirectory).map(p -> p.getFileName().toString()).sorted().toList());
      }
      catch(IOException e)
      {
         throw (new QException("Could not list delivery folder.", e));
      }
   }

}
