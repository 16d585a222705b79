/*
 * Renders one widget by name. It looks the widget up in the instance, calls its renderer with the
 * widget's metadata and the request's query parameters, and returns whatever the renderer produced
 * as the widget data.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.model.actions.widgets.RenderWidgetInput;
import com.alnero.qqq.backend.core.model.metadata.dashboard.QWidgetMetaData;
import com.alnero.qqq.middleware.javalin.executors.io.RenderWidgetMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.RenderWidgetOutput;

/*******************************************************************************
 ** executor of POST /widget/{widgetName}: runs the widget's renderer.
 *******************************************************************************/
public class RenderWidgetExecutor extends AbstractMiddlewareExecutor<RenderWidgetMiddlewareInput, RenderWidgetOutput>
{

   @Override
   public void execute(RenderWidgetMiddlewareInput input, RenderWidgetOutput output) throws QException
   {
      QWidgetMetaData widget = QContext.getQInstance().getWidget(input.getWidgetName());
      // An unknown widget and a widget with no renderer both answer not found, so callers cannot
      // tell the two apart.
      if(widget == null || widget.getRenderer() == null)
      {
         throw (new QNotFoundException("Widget not found: " + input.getWidgetName()));
      }
      output.setWidgetData(widget.getRenderer().render(new RenderWidgetInput().withWidgetMetaData(widget).withQueryParams(input.getQueryParams())));
   }

}
