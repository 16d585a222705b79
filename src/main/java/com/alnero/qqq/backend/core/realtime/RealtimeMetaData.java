/*
 * Supplies the realtime stream's limits and timings. of ignores the instance and returns a new
 * object whose getters return constants, so every instance gets the same values: 15 and 30
 * seconds, 5 minutes, 5 connections and 50 channels.
 */
package com.alnero.qqq.backend.core.realtime;

import com.alnero.qqq.backend.core.model.metadata.QInstance;

/*******************************************************************************
 ** limits and timings of the realtime event stream (the defaults for now).
 *******************************************************************************/
public class RealtimeMetaData
{

   public static RealtimeMetaData of(QInstance instance)
   {
      return (new RealtimeMetaData());
   }



   public int getHeartbeatSeconds()
   {
      return (15);
   }



   public int getReplaySeconds()
   {
      return (30);
   }



   public int getRecheckMinutes()
   {
      return (5);
   }



   public int getMaxConnectionsPerSession()
   {
      return (5);
   }



   public int getMaxChannelsPerConnection()
   {
      return (50);
   }

}
