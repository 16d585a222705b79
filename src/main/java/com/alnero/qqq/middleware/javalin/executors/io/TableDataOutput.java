package com.alnero.qqq.middleware.javalin.executors.io;

import java.util.LinkedHashMap;

/*******************************************************************************
 ** output of TableDataExecutor and RecordSearchExecutor, answered as is:
 ** records (query), count, record (get) or results (search).
 *******************************************************************************/
public class TableDataOutput extends LinkedHashMap<String, Object> implements AbstractMiddlewareOutputInterface
{
}
