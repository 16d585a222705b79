package com.alnero.qqq.middleware.javalin.routeproviders;

import com.alnero.qqq.backend.core.model.metadata.QInstance;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

/*******************************************************************************
 ** the origins a dashboard front end must allow in its content security
 ** policy: images (the branding logo) under img-src, and the sign-in
 ** service's urls (authentication values) under connect-src.
 *******************************************************************************/
public class NextDashboardCspSources
{

   public static Map<String, List<String>> fromInstance(QInstance instance)
   {
      Map<String, List<String>> sources = new TreeMap<>();
      if(instance.getBranding() != null)
      {
         put(sources, "img-src", Stream.of(instance.getBranding().getLogo()));
      }
      if(instance.getAuthentication() != null)
      {
         put(sources, "connect-src", instance.getAuthentication().getValues().values().stream().filter(Objects::nonNull).map(Serializable::toString));
      }
      return (sources);
   }



   /*******************************************************************************
    ** add the origins of the absolute http(s) urls among the values under the
    ** directive.
    *******************************************************************************/
   private static void put(Map<String, List<String>> sources, String directive, Stream<String> values)
   {
      Set<String> origins = new LinkedHashSet<>();
      values.filter(Objects::nonNull).forEach(value ->
      {
         try
         {
            URI uri = new URI(value.trim());
            if(("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null)
            {
               origins.add(uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort()));
            }
         }
         catch(Exception e)
         {
            // not a url: no origin
         }
      });
      if(!origins.isEmpty())
      {
         sources.put(directive, new ArrayList<>(origins));
      }
   }

}
