package com.alnero.qqq.middleware.javalin.schemabuilder.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*******************************************************************************
 ** description of the schema property of a getter (or its field).
 *******************************************************************************/
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface OpenAPIDescription
{
   String value();
}
