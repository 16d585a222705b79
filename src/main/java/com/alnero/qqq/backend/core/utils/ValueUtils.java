/*
 * Coerces loose values into the Java type of each field type, one getValueAs method per type, and
 * getValueAsFieldType dispatches on QFieldType. null stays null. A blank string becomes null for
 * every type except STRING. Other text is trimmed before parsing. Input that cannot be parsed, or
 * is out of range, throws unchecked exceptions such as NumberFormatException or
 * ArithmeticException.
 */
package com.alnero.qqq.backend.core.utils;

import com.alnero.qqq.backend.core.model.metadata.fields.QFieldType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;

/*******************************************************************************
 ** conversion of loosely-typed values (as JSON or CSV give them) to the types
 ** fields hold. A value that does not convert throws an unchecked exception.
 *******************************************************************************/
public class ValueUtils
{

   public static String getValueAsString(Object value)
   {
      return (value == null ? null : value.toString());
   }



   public static Integer getValueAsInteger(Object value)
   {
      if(value == null || value instanceof Integer)
      {
         return ((Integer) value);
      }
      if(value instanceof Number number)
      {
         // The number goes through BigDecimal of its text, so a fraction or an overflow throws
         // instead of being truncated: 3.0 gives 3, while 3.5 or a Long of 3000000000 throws
         // ArithmeticException.
         return (new BigDecimal(number.toString()).intValueExact());
      }
      return (blank(value) ? null : new BigDecimal(value.toString().trim()).intValueExact());
   }



   public static Long getValueAsLong(Object value)
   {
      if(value == null || value instanceof Long)
      {
         return ((Long) value);
      }
      // Any Number that is not a Long, such as an Integer 5, goes through its text; "5.0" gives 5
      // and "5.2" throws.
      return (blank(value) ? null : new BigDecimal(value.toString().trim()).longValueExact());
   }



   public static BigDecimal getValueAsBigDecimal(Object value)
   {
      // The value is parsed from its text, so a Double 0.1 gives 0.1 rather than its binary
      // expansion.
      return (value == null || blank(value) ? null : new BigDecimal(value.toString().trim()));
   }



   public static Boolean getValueAsBoolean(Object value)
   {
      if(value == null || value instanceof Boolean)
      {
         return ((Boolean) value);
      }
      String text = value.toString().trim().toLowerCase();
      if(text.isEmpty())
      {
         return (null);
      }
      // After trimming and lower-casing, only "true" and "false" are accepted; "yes" or "1" throw.
      if(!text.equals("true") && !text.equals("false"))
      {
         throw (new IllegalArgumentException("Not a boolean: " + value));
      }
      return (text.equals("true"));
   }



   /*******************************************************************************
    ** the value as the given field type would hold it.
    *******************************************************************************/
   public static Serializable getValueAsFieldType(QFieldType type, Object value)
   {
      if(value == null)
      {
         return (null);
      }
      return switch(type)
      {
         case STRING -> getValueAsString(value);
         case INTEGER -> getValueAsInteger(value);
         case DECIMAL -> getValueAsBigDecimal(value);
         case BOOLEAN -> getValueAsBoolean(value);
         // A value that is already the target type passes through unchanged. Any other non-blank
         // value is parsed from its trimmed text as ISO-8601, and badly formed text throws
         // DateTimeParseException.
         case DATE -> value instanceof LocalDate date ? date : blank(value) ? null : LocalDate.parse(value.toString().trim());
         case DATE_TIME -> value instanceof Instant instant ? instant : blank(value) ? null : Instant.parse(value.toString().trim());
      };
   }



   private static boolean blank(Object value)
   {
      return (value instanceof String s && s.isBlank());
   }

}
