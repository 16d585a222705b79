/*
 * A mutable delivery payload: a title, a summary, and an ordered list of named text attachments.
 * The whole object is serialized to JSON into the delivery log, and the no-argument Attachment
 * constructor lets an attachment be created empty.
 */
package com.alnero.qqq.backend.core.delivery;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** what to deliver: title, summary, attachments (stored as JSON in delivery_log).
 *******************************************************************************/
public class DeliveryRequest
{
   private String           title;
   private String           summary;
   /**
    * Starts empty rather than null, so withAttachment can always append and callers can test
    * isEmpty directly.
    */
   private List<Attachment> attachments = new ArrayList<>();



   public static class Attachment
   {
      private String name;
      private String content;



      public Attachment()
      {
      }



      public Attachment(String name, String content)
      {
         this.name = name;
         this.content = content;
      }



      public String getName()
      {
         return (name);
      }



      public String getContent()
      {
         return (content);
      }
   }



   public String getTitle()
   {
      return (title);
   }



   public DeliveryRequest withTitle(String title)
   {
      this.title = title;
      return (this);
   }



   public String getSummary()
   {
      return (summary);
   }



   public DeliveryRequest withSummary(String summary)
   {
      this.summary = summary;
      return (this);
   }



   public List<Attachment> getAttachments()
   {
      // Returns the live list, so a caller's changes to it alter this request.
      return (attachments);
   }



   public DeliveryRequest withAttachment(Attachment attachment)
   {
      // Appends in order and keeps duplicate names; in the folder destination, a later file with
      // the same name overwrites the earlier one.
      attachments.add(attachment);
      return (this);
   }

}
