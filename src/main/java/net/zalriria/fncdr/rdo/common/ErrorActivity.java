package net.zalriria.fncdr.rdo.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Shown by MainActivity when no network is connected. Try again (and Back) returns to
 * MainActivity, which checks the network again; Exit makes MainActivity finish on resume.
 */
public class ErrorActivity extends AppCompatActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        findViewById(R.id.btnTryAgain).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnExit) { AppInfo.ExitApp = true; }
        this.finish();
    }
}
