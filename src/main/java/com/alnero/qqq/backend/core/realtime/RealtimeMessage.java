/*
 * Carries one message: its channel, its event name and a map of serializable data. All three are
 * set once in the constructor and then only read.
 */
package com.alnero.qqq.backend.core.realtime;

import java.io.Serializable;
import java.util.Map;

/*******************************************************************************
 ** one message on the realtime bus: a channel, an event name and its data.
 *******************************************************************************/
public class RealtimeMessage
{
   private final String                    channel;
   private final String                    event;
   private final Map<String, Serializable> data;



   public RealtimeMessage(String channel, String event, Map<String, Serializable> data)
   {
      this.channel = channel;
      this.event = event;
      // The map is stored as passed, not copied, so later changes the caller makes to it are
      // visible to readers.
      this.data = data;
   }



   public String getChannel()
   {
      return (channel);
   }



   public String getEvent()
   {
      return (event);
   }



   public Map<String, Serializable> getData()
   {
      return (data);
   }

}
