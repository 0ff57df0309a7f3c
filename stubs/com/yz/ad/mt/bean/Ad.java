// Stand-in for the ad SDK (not rebuilt): a loaded placeholder ad.
package com.yz.ad.mt.bean;

public class Ad {
}
