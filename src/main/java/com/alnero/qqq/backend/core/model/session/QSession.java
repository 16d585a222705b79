/*
 * Holds one signed-in session: a uuid, a user, a set of permission strings and a map from security
 * key names to lists of values. hasPermission is a plain set lookup, so matching is exact and
 * case-sensitive. clone gives a copy whose permission set and key map can change without affecting
 * the original.
 */
package com.alnero.qqq.backend.core.model.session;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*******************************************************************************
 ** a signed-in user's session: its uuid, user, permissions and security key
 ** values.
 *******************************************************************************/
public class QSession implements Serializable, Cloneable
{
   private String                                 uuid;
   private QUser                                  user;
   private Set<String>                            permissions       = new HashSet<>();
   private Map<String, List<Serializable>>        securityKeyValues = new HashMap<>();



   public boolean hasPermission(String permission)
   {
      return (permissions.contains(permission));
   }



   /*******************************************************************************
    ** copy with its own permission set and key values (the user is shared).
    *******************************************************************************/
   @Override
   public QSession clone() throws CloneNotSupportedException
   {
      QSession clone = (QSession) super.clone();
      // Without these copies super.clone would leave both sessions sharing one set and one map;
      // the lists inside the map are still shared.
      clone.permissions = new HashSet<>(permissions);
      clone.securityKeyValues = new HashMap<>(securityKeyValues);
      return (clone);
   }



   public String getUuid()
   {
      return (uuid);
   }



   public QSession withUuid(String uuid)
   {
      this.uuid = uuid;
      return (this);
   }



   public QUser getUser()
   {
      return (user);
   }



   public QSession withUser(QUser user)
   {
      this.user = user;
      return (this);
   }



   public QSession withPermissions(Set<String> permissions)
   {
      // Copies the given set, so later changes to the caller's set do not reach the session; a
      // null set throws NullPointerException.
      this.permissions = new HashSet<>(permissions);
      return (this);
   }



   public Map<String, List<Serializable>> getSecurityKeyValues()
   {
      return (securityKeyValues);
   }

}
