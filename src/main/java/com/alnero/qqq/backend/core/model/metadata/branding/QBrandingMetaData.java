/*
 * Holds two strings, a company name and a logo, each null until its with-method sets it; both
 * with-methods return this for chaining. The class stores the values as given and checks neither.
 */
package com.alnero.qqq.backend.core.model.metadata.branding;

/*******************************************************************************
 ** how the application presents itself: company name, logo and icon urls.
 *******************************************************************************/
public class QBrandingMetaData
{
   private String companyName;
   private String logo;



   public String getCompanyName()
   {
      return (companyName);
   }



   public QBrandingMetaData withCompanyName(String companyName)
   {
      this.companyName = companyName;
      return (this);
   }



   public String getLogo()
   {
      return (logo);
   }



   public QBrandingMetaData withLogo(String logo)
   {
      this.logo = logo;
      return (this);
   }

}
