package com.alnero.qqq.middleware.javalin.schemabuilder.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*******************************************************************************
 ** leave the getter (or the getter of this field) out of the schema.
 *******************************************************************************/
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface OpenAPIExclude
{
}
