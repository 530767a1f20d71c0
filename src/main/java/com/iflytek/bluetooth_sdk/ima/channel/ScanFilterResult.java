/*
 * Holds one filtered scan hit: the BLE-side and classic-side device entries, the channel it was
 * found on, manufacturer bytes and an optimizable flag, all set through plain setters. The nested
 * BtDevice is a serializable name and MAC pair whose identity rests on the MAC alone.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class ScanFilterResult {

	/**
	 * Either device entry may be null; toString prints a null entry as empty text.
	 */
	public BtDevice bleDevice;

	public BtDevice btDevice;


	public Channel scanChannel;
	
	public byte[] manufacter;

	public boolean isOptimizable;
	
	public byte[] getManufacter() {
		return manufacter;
	}

	public void setManufacter(byte[] manufacter) {
		this.manufacter = manufacter;
	}

	public Channel getScanChannel() {
		return scanChannel;
	}

	public void setScanChannel(Channel scanChannel) {
		this.scanChannel = scanChannel;
	}

	public void setBleDevice(BtDevice bleDevice) {
		this.bleDevice = bleDevice;
	}
	

	public BtDevice getBleDevice() {
		return bleDevice;
	}

	public void setBtDevice(BtDevice btDevice) {
		this.btDevice = btDevice;
	}
	
	public BtDevice getBtDevice() {
		return btDevice;
	}

	public static class BtDevice implements Serializable  {
		public String name;
		public String mac;

		public Channel channel;

		public BtDevice( String name, String mac) {
			this.name = name;
			this.mac = mac;
		}

		public BtDevice( String name, String mac, Channel channel) {
			this.name = name;
			this.mac = mac;
			this.channel = channel;
		}

		@Override
		public boolean equals( Object obj) {
			if ( this == obj) {
				return true;
			}
			if ( null != obj && BtDevice.class == obj.getClass()) {
				return mac.equals(( (BtDevice) obj).mac);
			}
			return false;
		}

		public Channel getChannel() {
			return channel;
		}

		public String getMac() {
			return mac;
		}

		public String getName() {
			return name;
		}

		@Override
		public int hashCode() {
			// Consistent with equals: both depend on mac alone, which must be non-null for either
			// to work.
			return mac.hashCode();
		}

		/**
		 * True when mac is null or of zero length.
		 */
		public boolean isEmpty() {
			return TextUtils.isEmpty(mac);
		}

		public void setChannel( Channel channel) {
			this.channel = channel;
		}

		@Override
		public String toString() {
			// Channel is not printed.
			final StringBuilder sb = new StringBuilder("BtDevice{");
			sb.append("name='").append(name).append('\'');
			sb.append(", mac='").append(mac).append('\'');
			sb.append('}');
			return sb.toString();
		}
	}

	public boolean isOptimizable() {
		return isOptimizable;
	}

	public void setOptimizable(boolean optimizable) {
		isOptimizable = optimizable;
	}

	@Override
	public String toString() {
		// manufacter prints through Arrays.toString, which yields null for a null array;
		// isOptimizable is not printed.
		final StringBuilder sb = new StringBuilder("ScanFilterResult{");
		sb.append("bleDevice=").append(bleDevice == null ? "" : bleDevice.toString());
		sb.append(", btDevice=").append(btDevice == null ? "" : btDevice.toString());
		sb.append(", scanChannel=").append(scanChannel);
		sb.append(", manufacter=").append(Arrays.toString(manufacter));
		sb.append('}');
		return sb.toString();
	}


}
