/*
 * Holds the id reference and full name of a session's user as two mutable fields. Each with-method
 * sets one field and returns the same object, so a user is built by chaining calls.
 */
package com.alnero.qqq.backend.core.model.session;

import java.io.Serializable;

/*******************************************************************************
 ** the user a session belongs to.
 *******************************************************************************/
public class QUser implements Serializable
{
   private String idReference;
   private String fullName;



   public String getIdReference()
   {
      return (idReference);
   }



   public QUser withIdReference(String idReference)
   {
      this.idReference = idReference;
      return (this);
   }



   public String getFullName()
   {
      return (fullName);
   }



   public QUser withFullName(String fullName)
   {
      this.fullName = fullName;
      return (this);
   }

}
