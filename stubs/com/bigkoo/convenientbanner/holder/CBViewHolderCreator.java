package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for ConvenientBanner's holder factory (com.bigkoo:convenientbanner 2.0.x, served by no
 * registry here): the banner asks it for a new Holder for each page.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
