package com.fentero.view.customView;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The tab strip's item animator.
 */
public class CustomItemAnimator extends DefaultItemAnimator {
}
