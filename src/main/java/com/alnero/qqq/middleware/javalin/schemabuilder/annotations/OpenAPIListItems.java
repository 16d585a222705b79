package com.alnero.qqq.middleware.javalin.schemabuilder.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*******************************************************************************
 ** item class of a list property; useRef makes the items a $ref to its simple name.
 *******************************************************************************/
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface OpenAPIListItems
{
   Class<?> value();

   boolean useRef() default false;
}
