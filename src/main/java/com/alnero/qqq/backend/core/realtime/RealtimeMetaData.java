package com.alnero.qqq.backend.core.realtime;

import com.alnero.qqq.backend.core.model.metadata.QInstance;

/*******************************************************************************
 ** limits and timings of the realtime event stream (the defaults for now).
 *******************************************************************************/
public class RealtimeMetaData
{
   private final int heartbeatSeconds         = 15;
   private final int replaySeconds            = 30;
   private final int recheckMinutes           = 5;
   private final int maxConnectionsPerSession = 5;
   private final int maxChannelsPerConnection = 50;



   public static RealtimeMetaData of(QInstance instance)
   {
      return (new RealtimeMetaData());
   }



   public int getHeartbeatSeconds()
   {
      return (heartbeatSeconds);
   }



   public int getReplaySeconds()
   {
      return (replaySeconds);
   }



   public int getRecheckMinutes()
   {
      return (recheckMinutes);
   }



   public int getMaxConnectionsPerSession()
   {
      return (maxConnectionsPerSession);
   }



   public int getMaxChannelsPerConnection()
   {
      return (maxChannelsPerConnection);
   }

}
