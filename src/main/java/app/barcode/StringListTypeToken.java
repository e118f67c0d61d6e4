/*
 * Captures the List<String> type that Gson uses to parse stored barcode records.
 */
package app.barcode;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class StringListTypeToken extends TypeToken<List<String>>
{

   public StringListTypeToken() {
      super();
   }
}
