package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner's page click listener (com.bigkoo:convenientbanner 2.0.x, served
 * by no registry here): told the position of the tapped page.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
