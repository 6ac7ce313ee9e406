/*
 * Base view for a navigation button. It reads a label and a background from XML attributes,
 * inflates a layout holding one Button, styles that button and passes its clicks to the subclass
 * through onItemClick.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.vs_1_3_10000033.R;

public abstract class NavigationItemComponent extends BaseComponent {
  
  private CharSequence mLabel;

  private Drawable mBackground;

  private Button mLabelTextV;

  public NavigationItemComponent(final Context context) {
    this(context, null);
  }

  public NavigationItemComponent(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    // Both attributes are optional; a missing one comes back null and init handles that case.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationItemComponent);
    mLabel = ta.getText(R.styleable.NavigationItemComponent_label);
    mBackground = ta.getDrawable(R.styleable.NavigationItemComponent_background);
    
    ta.recycle();
    
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(com.eltevel.android.fw.R.layout.navigation_item, this, true);

    mLabelTextV = (Button) findViewById(com.eltevel.android.fw.R.id.label);
    mLabelTextV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        onItemClick();
      }
    });
    
    if (mBackground != null) {
      mLabelTextV.setBackgroundDrawable(mBackground);
    }

    // Text color, size and bold face are applied only when the label is non-empty.
    if (mLabel != null && mLabel.length() > 0) {
      mLabelTextV.setText(mLabel);

      final int color =
          getResources().getColor(
              com.eltevel.android.mediaplayer.R.color.white);
      final int size =
          (int) getResources().getDimension(com.eltevel.android.fw.R.dimen.naviitem_btn_text);
      mLabelTextV.setTextColor(color);

      // getDimension already returns pixels, so the size is set in pixel units and is not scaled a
      // second time.
      mLabelTextV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
      mLabelTextV.setTypeface(Typeface.DEFAULT_BOLD);
    }
    
    // With neither a label nor a background the button is hidden. An empty but non-null label
    // keeps it visible.
    if (mBackground == null && mLabel == null) {
      mLabelTextV.setVisibility(View.GONE);
    }
  }
  
  protected abstract void onItemClick();
}
