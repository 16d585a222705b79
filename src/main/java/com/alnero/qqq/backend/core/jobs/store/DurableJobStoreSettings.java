package com.alnero.qqq.backend.core.jobs.store;

/*******************************************************************************
 ** settings of the jobs module: rows per chunk, log lines kept per job, and
 ** how long an inline run is waited for before it answers.
 *******************************************************************************/
public class DurableJobStoreSettings
{
   private int  chunkSize       = 10;
   private int  maxLogLines     = 1000;
   private long inlineWaitMillis = 1000;



   public int getChunkSize()
   {
      return (chunkSize);
   }



   public DurableJobStoreSettings withChunkSize(int chunkSize)
   {
      this.chunkSize = chunkSize;
      return (this);
   }



   public int getMaxLogLines()
   {
      return (maxLogLines);
   }



   public DurableJobStoreSettings withMaxLogLines(int maxLogLines)
   {
      this.maxLogLines = maxLogLines;
      return (this);
   }



   public long getInlineWaitMillis()
   {
      return (inlineWaitMillis);
   }



   public DurableJobStoreSettings withInlineWaitMillis(long inlineWaitMillis)
   {
      this.inlineWaitMillis = inlineWaitMillis;
      return (this);
   }

}
