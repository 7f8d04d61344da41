/*
 * Empty class; IpuUrlActivity holds a field of this type.
 */
package com.ai.ipu.mobile.share;

public class UrlWebShare {
}
