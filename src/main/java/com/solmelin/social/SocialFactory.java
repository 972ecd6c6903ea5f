/*
 * Builds a RelativeLayout holding one vertical column. The column has an optional title and
 * description, a spacer, a centered row of social button images each with a status text beneath,
 * and then an optional spacer and sub-description. The setters only create and store the text
 * views, and addSocialButton only queues images. show() assembles the column, so those calls must
 * come before it. Every size is given in dp and converted to pixels with the screen density.
 */
package com.solmelin.social;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 소셜 버튼을 위한 UI 를 구성한다.
 */
public class SocialFactory extends RelativeLayout {

	/**
	 * All four values are dp and pass through getConvertDensity before use; defaultTextSize is
	 * given straight to setTextSize.
	 */
	final int socialButtonSize = 90;
	final int socialButtonGap = 10;
	final int descriptionGap = 17;
	final int defaultTextSize = 17;
	TextView description;
	TextView title;
	TextView subDescription;

	/**
	 * Buttons are kept in insertion order and laid out left to right in that order by show().
	 */
	ArrayList<ImageView> sociallist;
	
	public SocialFactory(Context context) {
		super(context);
		sociallist = new ArrayList<ImageView>();
	}
	
	public void addSocialButton(ImageView image) {
		sociallist.add(image);
	}
	
	public int getLength() {
		return sociallist.size();
	}
	
	public void setTitle(String title, int nColor) {
		
		// The view and its color are set only on the first call, so a later nColor is ignored and
		// only the text changes.
		if (this.title == null) {
			this.title = new TextView(getContext());
			this.title.setTextSize(defaultTextSize);
			this.title.setGravity(Gravity.CENTER);
			this.title.setTextColor(nColor);
		}
		this.title.setText(title);

	}
	
	public void setDescription(String description) {
		if( this.description == null ) {
			this.description = new TextView(getContext());
			this.description.setTextSize(defaultTextSize);
			this.description.setGravity(Gravity.CENTER);
			this.description.setTextColor(Color.WHITE);
		}
		this.description.setText(description );

	}
	
	/**
	 * Only affects views that already exist, so call it after setTitle or setDescription.
	 */
	public void setVisibleTitleDescription( boolean bVisible ) {
		
		if( title != null )
			title.setVisibility( bVisible ? View.VISIBLE : View.GONE );
		if( description != null )
			description.setVisibility( bVisible ? View.VISIBLE : View.GONE );
	}
	
	public void setSubDescription(String subdescription) {
		if( subDescription == null ) {
			subDescription = new TextView(getContext());
			subDescription.setTextSize(defaultTextSize);
			subDescription.setGravity(Gravity.CENTER);
			subDescription.setTextColor(Color.WHITE);
		}
		subDescription.setText(subdescription);

	}
	
	/**
	 * Each call builds a new column from the current views and adds it to this layout, so buttons
	 * or texts set after it do not appear.
	 */
	public SocialFactory show() {

		LinearLayout baselayout = new LinearLayout( getContext() );
		baselayout.setOrientation( LinearLayout.VERTICAL );
		
		if( title != null )
			baselayout.addView( title );
		
		if( description != null )
			baselayout.addView( description );

		// The spacer of descriptionGap height is added only when some text sits above the buttons.
		if (title != null || description != null){
			View view = new View( getContext() );
			LinearLayout.LayoutParams desclp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, getConvertDensity( descriptionGap ) );

			baselayout.addView( view, desclp );
		}

		LinearLayout buttonlayout = new LinearLayout( getContext() );
		buttonlayout.setOrientation( LinearLayout.HORIZONTAL );
        buttonlayout.setGravity(Gravity.CENTER_HORIZONTAL);

        for( int nCnt = 0; nCnt < sociallist.size(); nCnt++ ) {
            LinearLayout buttonInnerLayout = new LinearLayout( getContext() );
            buttonInnerLayout.setOrientation( LinearLayout.VERTICAL );
            buttonInnerLayout.addView( sociallist.get( nCnt ), new LinearLayout.LayoutParams( getConvertDensity( socialButtonSize ), getConvertDensity( socialButtonSize ) ) );

            // Each button's tag must be an Integer: a null tag fails on unboxing and another type
            // fails the cast. The status text gets that tag plus one, so for a button tagged 10 it
            // can be found with findViewWithTag(11).
            Integer nTag = (Integer) sociallist.get( nCnt ).getTag();
            TextView tvStatus = new TextView( getContext() );
            tvStatus.setTextColor( Color.LTGRAY );
            tvStatus.setTextSize( defaultTextSize );
            tvStatus.setGravity( Gravity.CENTER );
            tvStatus.setTag( nTag + 1 );

            buttonInnerLayout.addView( tvStatus, new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
            LinearLayout.LayoutParams buttonparam = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );

            // Each button cell has a gap on all four sides, so neighbouring cells end up twice
            // socialButtonGap apart.
            buttonparam.setMargins( getConvertDensity( socialButtonGap ), getConvertDensity( socialButtonGap ), getConvertDensity( socialButtonGap ), getConvertDensity( socialButtonGap ) );
            buttonlayout.addView( buttonInnerLayout, buttonparam );
        }
		LinearLayout.LayoutParams buttonlp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
		
		baselayout.addView( buttonlayout, buttonlp);
		
		// The sub-description gets its own spacer and is placed below the button row only when it
		// was set.
		if( subDescription != null ) {
			View view = new View(getContext());

			LinearLayout.LayoutParams subdesclp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, getConvertDensity( descriptionGap ) );
			baselayout.addView( view, subdesclp);
			baselayout.addView( subDescription );
		}
		
		addView( baselayout );
		
		return this;
	}
	
	/**
	 * Rounds up rather than truncating: for example, 17 dp at density 1.5 gives 25.5, which
	 * becomes 26 px, and 90 dp gives 135 px.
	 */
	private int getConvertDensity( int nSize ) {
		return (int) ( Math.ceil(nSize * getResources().getDisplayMetrics().density) );
	}	
}
