/*
 * Computes one widget's data from a RenderWidgetInput and may throw QException. As a functional
 * interface it can be passed to QWidgetMetaData.withRenderer as a lambda.
 */
package com.alnero.qqq.backend.core.model.metadata.dashboard;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.widgets.RenderWidgetInput;
import com.alnero.qqq.backend.core.model.dashboard.widgets.QWidgetData;

/*******************************************************************************
 ** computes a widget's data.
 *******************************************************************************/
@FunctionalInterface
public interface WidgetRenderer
{
   QWidgetData render(RenderWidgetInput input) throws QException;
}
