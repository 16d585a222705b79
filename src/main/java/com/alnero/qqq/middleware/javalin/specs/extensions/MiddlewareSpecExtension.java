package com.alnero.qqq.middleware.javalin.specs.extensions;

import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;

import java.util.List;

/*******************************************************************************
 ** what a host application implements to add its own endpoints.
 *******************************************************************************/
public interface MiddlewareSpecExtension
{
   String getName();

   List<AbstractEndpointSpec<?, ?, ?>> getEndpointSpecs();
}
