package app.barcode;

import java.util.List;

import types.TypeHolder;

/**
 * Subclassing keeps List<String> readable at runtime despite generic erasure.
 */
class StringListTypeToken extends TypeHolder<List<String>>
{

   public StringListTypeToken() {
      super();
   }
}
