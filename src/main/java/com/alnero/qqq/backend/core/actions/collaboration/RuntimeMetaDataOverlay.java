package com.alnero.qqq.backend.core.actions.collaboration;

import com.alnero.qqq.backend.core.model.metadata.QInstance;

/*******************************************************************************
 ** meta-data changed at runtime on top of an instance; nothing changes it yet,
 ** so every instance is at generation 0.
 *******************************************************************************/
public class RuntimeMetaDataOverlay
{

   public static long getGeneration(QInstance instance)
   {
      return (0L);
   }

}
