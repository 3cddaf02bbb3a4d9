/*
 * Pairs a purchased item's SKU with the extra data string sent alongside it.
 */
package com.valvinor.videopoker.iab.impl;

// 购买的物品信息
public class GoogleOrderInfo
{
	public String sku ;
    public String extraData;
}
