package com.alnero.qqq.backend.core.model.actions.tables;

/*******************************************************************************
 ** who asks for an action: a user (permissions apply) or the system.
 *******************************************************************************/
public enum QInputSource
{
   USER,
   SYSTEM
}
