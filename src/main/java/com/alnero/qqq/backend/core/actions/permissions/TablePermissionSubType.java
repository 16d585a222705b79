package com.alnero.qqq.backend.core.actions.permissions;

/*******************************************************************************
 ** kinds of table permission; READ is named `<table>.read`.
 *******************************************************************************/
public enum TablePermissionSubType
{
   READ
}
