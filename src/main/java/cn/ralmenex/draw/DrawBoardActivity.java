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
    private Bitmap mBitmap;
    private final Paint mPaint = new Paint();
    private float mX, mY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.board);
        mPaint.setStrokeWidth(8);
        mBitmap = Bitmap.createBitmap(AppEnv.screenWidth, AppEnv.screenHeight, Bitmap.Config.ARGB_8888);
        mBitmap.eraseColor(Color.WHITE);
        ImageView board = findViewById(R.id.board);
        board.setImageBitmap(mBitmap);
        board.setOnTouchListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            new Canvas(mBitmap).drawLine(mX, mY, event.getX(), event.getY(), mPaint);
            v.invalidate();
        }
        mX = event.getX();
        mY = event.getY();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear) {
            mBitmap.eraseColor(Color.WHITE);
            findViewById(R.id.board).invalidate();
        }
    }
}
