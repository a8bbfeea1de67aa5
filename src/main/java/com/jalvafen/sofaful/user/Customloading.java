/*
 * Loading dialog with no title and a transparent window, whose layout holds an image that plays
 * the loading animation. Both constructors set up the window before any content exists, and only
 * the second one changes whether the dialog can be cancelled.
 */
package com.jalvafen.sofaful.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Customloading extends ProgressDialog
{
    private ImageView img;
    private Context context;
    public Customloading(Context context)
    {
        super(context);
        // requestWindowFeature has to run before setContentView in onCreate, which is why it is
        // called in the constructor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        this.context = context;
    }
    public Customloading(Context context,boolean cancelable)
    {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);

        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customloading);
        img = (ImageView)findViewById(R.id.loading_img);
        // The context saved by the constructor loads the animation, and setAnimation attaches it
        // to the image.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading);
        img.setAnimation(anim);
    }
    @Override
    public void show()
    {
        super.show();
    }
    @Override
    public void dismiss()
    {
        super.dismiss();
    }
}
