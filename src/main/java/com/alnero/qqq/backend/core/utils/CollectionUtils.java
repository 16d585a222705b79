/*
 * nonNullList returns the list it is given, or the immutable empty List.of() when that list is
 * null.
 */
package com.alnero.qqq.backend.core.utils;

import java.util.List;

/*******************************************************************************
 ** collection helpers.
 *******************************************************************************/
public class CollectionUtils
{

   public static <T> List<T> nonNullList(List<T> list)
   {
      return (list == null ? List.of() : list);
   }

}
