/*
 * Lists the http methods an operation or in-process request can use, here only GET and POST.
 */
package com.alnero.qqq.openapi.model;

/*******************************************************************************
 ** http methods of an operation.
 *******************************************************************************/
public enum HttpMethod
{
   GET,
   POST
}
