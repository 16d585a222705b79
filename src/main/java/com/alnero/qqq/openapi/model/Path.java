package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;

/*******************************************************************************
 ** the operations of one path, each under its lower-case http method.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Path
{
   private Method get;
   private Method post;
   private Method put;
   private Method patch;
   private Method delete;



   public Method getGet()
   {
      return (get);
   }



   public Path withGet(Method get)
   {
      this.get = get;
      return (this);
   }



   public Method getPost()
   {
      return (post);
   }



   public Path withPost(Method post)
   {
      this.post = post;
      return (this);
   }



   public Method getPut()
   {
      return (put);
   }



   public Path withPut(Method put)
   {
      this.put = put;
      return (this);
   }



   public Method getPatch()
   {
      return (patch);
   }



   public Path withPatch(Method patch)
   {
      this.patch = patch;
      return (this);
   }



   public Method getDelete()
   {
      return (delete);
   }



   public Path withDelete(Method delete)
   {
      this.delete = delete;
      return (this);
   }

}
