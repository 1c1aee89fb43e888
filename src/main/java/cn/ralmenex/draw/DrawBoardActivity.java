/*
 * Gives the user a freehand drawing board: a white, screen-sized bitmap is shown in an ImageView,
 * and touches draw line segments into it through a shared Canvas. The clear button paints the same
 * bitmap white, and both handlers invalidate the view so the change appears.
 */
package cn.ralmenex.draw;

import android.app.Activity;
import android.content.Context;
import android.graphics.*;
import android.os.Bundle;
import android.view.*;
import android.widget.ImageView;

import cn.ralmenex.draw.env.AppEnv;

public class DrawBoardActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    protected Context mContext;
    private Canvas mCanvas;
    private final Paint mPaint = new Paint();
    private float mX, mY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.board);
        mPaint.setStrokeWidth(8);
        Bitmap bitmap = Bitmap.createBitmap(AppEnv.screenWidth, AppEnv.screenHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        mCanvas = new Canvas(bitmap);
        ImageView board = findViewById(R.id.board);
        board.setImageBitmap(bitmap);
        board.setOnTouchListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A DOWN only records the point, so a new stroke never joins the last one; every other
        // action draws from the stored point to the current one.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            mCanvas.drawLine(mX, mY, event.getX(), event.getY(), mPaint);
            v.invalidate();
        }
        mX = event.getX();
        mY = event.getY();
        // Consuming DOWN is what makes the view keep sending the later MOVE events.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear) {
            mCanvas.drawColor(Color.WHITE);
            findViewById(R.id.board).invalidate();
        }
    }
}
