/*
 * Immutable holder of three non-null sizes for preview, video and capture, read through the
 * AbstractResolutionSet accessors and compared by value with any AbstractResolutionSet.
 */
package unnamed;

import android.util.Size;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.Objects;

public final class ResolutionSet extends AbstractResolutionSet {
	public final Size previewSize;
	public final Size videoSize;
	public final Size captureSize;
	/**
	 * A null argument makes Objects.requireNonNull throw, so no instance is created.
	 */
	public ResolutionSet(Size previewSize,Size videoSize,Size captureSize){
		Objects.requireNonNull(previewSize, Hb3d0e95d._se_v1("").intern());
		this.previewSize = previewSize;
		Objects.requireNonNull(videoSize, Hb3d0e95d._se_v1("").intern());
		this.videoSize = videoSize;
		Objects.requireNonNull(captureSize, Hb3d0e95d._se_v1("").intern());
		this.captureSize = captureSize;
	}
	@Override
	public Size previewSize(){
		return this.previewSize;
	}
	@Override
	public Size videoSize(){
		return this.videoSize;
	}
	@Override
	public Size captureSize(){
		return this.captureSize;
	}
	@Override
	public boolean equals(Object o){
		if(o == this){
			return true;
		}
		// Any AbstractResolutionSet qualifies, compared through its accessors, so another subclass
		// with equal sizes counts as equal.
		if(o instanceof AbstractResolutionSet){
			AbstractResolutionSet resolutionSet = (AbstractResolutionSet) o;
			return this.previewSize.equals(resolutionSet.previewSize()) && this.videoSize.equals(resolutionSet.videoSize()) && this.captureSize.equals(resolutionSet.captureSize());
		}
		return false;
	}
	@Override
	public int hashCode(){
		// Each field's hash is XORed in and the result multiplied by 1000003 between fields, so
		// field order changes the result and int overflow simply wraps.
		return (((((this.previewSize.hashCode() ^ 1000003) * 1000003) ^ this.videoSize.hashCode()) * 1000003) ^ this.captureSize.hashCode());
	}
	@Override
	public String toString(){
		return Hb3d0e95d._se_v1("").intern() + previewSize + Hb3d0e95d._se_v1("").intern() + videoSize + Hb3d0e95d._se_v1("").intern() + captureSize + Hb3d0e95d._se_v1("").intern();
	}
}
