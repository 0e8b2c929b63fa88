/*
 * Looks a key up in the wrapped DataMap, turns the value into DoubleInsets and returns the
 * InsetsConverter's result for it; when DoubleInsets.valueOf gives null, get returns null
 * unchanged.
 */
package app.layout;

import app.util.Mapping;
import app.geom.DoubleInsets;
import app.graph.DataMap;

class ConvertedMap extends Mapping {
  private final InsetsConverter converter;

  DataMap delegate;

  ConvertedMap(InsetsConverter converter, DataMap dataMap) {
    super();
    this.converter = converter;
    this.delegate = dataMap;
  }

      public Object get(Object key) {
        final DoubleInsets di = DoubleInsets.valueOf(this.delegate.get(key));
        if (di != null) { 
          return this.converter.convert(di);
        } else {
          return di;
        }
      }
    }
