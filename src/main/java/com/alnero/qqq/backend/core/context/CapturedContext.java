package com.alnero.qqq.backend.core.context;

import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.session.QSession;

/*******************************************************************************
 ** an instance and session taken from one thread, to be run under on another.
 *******************************************************************************/
public record CapturedContext(QInstance qInstance, QSession qSession)
{
}
