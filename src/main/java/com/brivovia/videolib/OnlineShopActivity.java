package com.brivovia.videolib;

import onlineshop.ShopActivity;

/**
 * The online shop screen (ClassRegistry.shopActivityClass); all behaviour comes from ShopActivity.
 */
public class OnlineShopActivity extends ShopActivity
{
}
