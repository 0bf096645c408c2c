/*
 * Holds one media asset's metadata: ids, dates, type, size, title, duration, orientation, optional
 * location, relative path and MIME type. equals and hashCode both cover all fourteen fields, and
 * null optional fields add 0 to the hash. getParentPath and getUri derive a directory and a
 * content URI from the stored fields through helper objects.
 */
package unnamed;

import android.net.Uri;

import apkmanager.stringen.v1.Hb3d0e95d;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.fluttercandies.photo_manager.core.utils.IDBUtils;

import java.io.File;

public final class AssetEntity {
   /**
    * Unlike most fields it is not final, yet equals and hashCode use it. It must not change while
    * the entity is a key in a hash-based collection.
    */
   public String path;
   public final long assetId;
   public final long createDate;
   public final long modifiedDate;
   public final int type;
   public final int width;
   public final int height;
   public final String title;
   public final long duration;
   public final int orientation;
   /**
    * latitude and longitude may be null; they are mutable and hashed like path.
    */
   public Double latitude;
   public Double longitude;
   public final String relativePath;
   public final String mimeType;

   public AssetEntity(long assetId, String path, long createDate, long modifiedDate, int type, int width, int height, String title, long duration, int orientation, Double latitude, Double longitude, String relativePath, String mimeType) {
      // Only path and title are checked; every other reference field may be null.
      Checks.checkNotNullParameter(path, Hb3d0e95d._se_v1("").intern());
      Checks.checkNotNullParameter(title, Hb3d0e95d._se_v1("").intern());

      this.assetId = assetId;
      this.path = path;
      this.createDate = createDate;
      this.modifiedDate = modifiedDate;
      this.type = type;
      this.width = width;
      this.height = height;
      this.title = title;
      this.duration = duration;
      this.orientation = orientation;
      this.latitude = latitude;
      this.longitude = longitude;
      this.relativePath = relativePath;
      this.mimeType = mimeType;
   }

   // Default-argument constructor: mask bits 10 to 13 leave the optional values null.
   public AssetEntity(long assetId, String path, long createDate, long modifiedDate, int type, int width, int height, String title, long duration, int orientation, Double latitude, Double longitude, String relativePath, String mimeType, int mask, DefaultConstructorMarker marker) {
      // Example: mask 3072 (1024 + 2048) drops latitude and longitude and keeps relativePath and
      // mimeType.
      this(assetId, path, createDate, modifiedDate, type, width, height, title, duration, orientation,
            (mask & 1024) != 0 ? null : latitude,
            (mask & 2048) != 0 ? null : longitude,
            (mask & 4096) != 0 ? null : relativePath,
            (mask & 8192) != 0 ? null : mimeType);
   }

   public final long getAssetId() {
      return this.assetId;
   }

   public final String getPath() {
      return this.path;
   }

   public final long getCreateDate() {
      return this.createDate;
   }

   public final long getModifiedDate() {
      return this.modifiedDate;
   }

   public final int getType() {
      return this.type;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final String getTitle() {
      return this.title;
   }

   public final long getDuration() {
      return this.duration;
   }

   public final int getOrientation() {
      return this.orientation;
   }

   public final Double getLatitude() {
      return this.latitude;
   }

   public final Double getLongitude() {
      return this.longitude;
   }

   public final String getMimeType() {
      return this.mimeType;
   }

   public final String getParentPath() {
      // When IDBUtils.a_4.f() is true this returns relativePath, which may be null. Otherwise it
      // returns the parent of path, which File gives as null when path has no parent part.
      return IDBUtils.a_4.f() ? this.relativePath : (new File(this.path)).getParent();
   }

   public final Uri getUri() {
     // The URI is built from assetId and the value MediaStoreUris derives from type.
     MediaStoreUris uris = MediaStoreUris.INSTANCE;
     return uris.getUri(assetId, uris.convertType(type));
   }

   @Override
   public String toString() {
      // Lists every field in declaration order, each after its own label.
      return Hb3d0e95d._se_v1("").intern() + this.assetId + Hb3d0e95d._se_v1("").intern() + this.path + Hb3d0e95d._se_v1("").intern() + this.createDate + Hb3d0e95d._se_v1("").intern() + this.modifiedDate + Hb3d0e95d._se_v1("").intern() + this.type + Hb3d0e95d._se_v1("").intern() + this.width + Hb3d0e95d._se_v1("").intern() + this.height + Hb3d0e95d._se_v1("").intern() + this.title + Hb3d0e95d._se_v1("").intern() + this.duration + Hb3d0e95d._se_v1("").intern() + this.orientation + Hb3d0e95d._se_v1("").intern() + this.latitude + Hb3d0e95d._se_v1("").intern() + this.longitude + Hb3d0e95d._se_v1("").intern() + this.relativePath + Hb3d0e95d._se_v1("").intern() + this.mimeType + "";
   }

   @Override
   public int hashCode() {
      // Combines fields with the usual multiply-by-31 chain in the order equals tests them; null
      // optional fields contribute 0.
      int hash = ((((((((((((Long.hashCode(this.assetId) * 31 + this.path.hashCode()) * 31 + Long.hashCode(this.createDate)) * 31 + Long.hashCode(this.modifiedDate)) * 31 + Integer.hashCode(this.type)) * 31 + Integer.hashCode(this.width)) * 31 + Integer.hashCode(this.height)) * 31 + this.title.hashCode()) * 31 + Long.hashCode(this.duration)) * 31 + Integer.hashCode(this.orientation)) * 31 + (this.latitude == null ? 0 : this.latitude.hashCode())) * 31 + (this.longitude == null ? 0 : this.longitude.hashCode())) * 31 + (this.relativePath == null ? 0 : this.relativePath.hashCode())) * 31;
      String mimeType = this.mimeType;
      return hash + (mimeType == null ? 0 : mimeType.hashCode());
   }

   @Override
   public boolean equals(Object other) {
      // The identity check returns early. Fields are then compared in declaration order, and the
      // first mismatch returns false.
      if (this == other) {
         return true;
      } else if (!(other instanceof AssetEntity)) {
         return false;
      } else {
         AssetEntity entity = (AssetEntity)other;
         if (this.assetId != entity.assetId) {
            return false;
         } else if (!Checks.areEqual(this.path , entity.path)) {
            return false;
         } else if (this.createDate != entity.createDate) {
            return false;
         } else if (this.modifiedDate != entity.modifiedDate) {
            return false;
         } else if (this.type != entity.type) {
            return false;
         } else if (this.width != entity.width) {
            return false;
         } else if (this.height != entity.height) {
            return false;
         } else if (!Checks.areEqual(this.title , entity.title)) {
            return false;
         } else if (this.duration != entity.duration) {
            return false;
         } else if (this.orientation != entity.orientation) {
            return false;
         } else if (!Checks.areEqual(this.latitude, entity.latitude)) {
            return false;
         } else if (!Checks.areEqual(this.longitude, entity.longitude)) {
            return false;
         } else if (!Checks.areEqual(this.relativePath , entity.relativePath)) {
            return false;
         } else {
            return Checks.areEqual(this.mimeType , entity.mimeType);
         }
      }
   }

}
