/*
 * Carries an enabled flag, a title and a message, and turns them into a map with one entry per
 * field.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.HashMap;

public final class ResultInfo {
   public boolean enabled;
   public String title;
   public String message;

   public ResultInfo(boolean enabled, String title, String message) {
      super();
      this.enabled = enabled;
      this.title = title;
      this.message = message;
   }

   public final HashMap<String, Object> toMap() {
      // A new map is built on every call; a null title or message is stored as a null value.
      HashMap<String, Object> map = new HashMap<>();
      map.put(Hb3d0e95d._se_v1("").intern(), this.enabled);
      map.put(Hb3d0e95d._se_v1("").intern(), this.title);
      map.put(Hb3d0e95d._se_v1("").intern(), this.message);
      return map;
   }
}
