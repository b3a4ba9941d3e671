package belretor.cheatscoolmods.wiaa.leofio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingFlowParams;

public class CrissCross extends AppCompatActivity {

    MutableLiveData<Boolean> mutableLiveData;
    BClass billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode);
        mutableLiveData = new MutableLiveData<>() ;
        mutableLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isfound) {
                if (isfound) {

                    startActivity(new Intent(CrissCross.this, LaunchActivity.class));
                    finish();


                } else {

                    ConstraintLayout liveDataFalse = (ConstraintLayout) findViewById(R.id.liveDataFalse);
                    liveDataFalse.setVisibility(View.VISIBLE);


                    setupVideo();


                    TextView tv=(TextView)findViewById(R.id.te);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (billingHelper.skuDetails != null) {
                                billingHelper.billingClient.launchBillingFlow(CrissCross.this,
                                        BillingFlowParams.newBuilder().setSkuDetails(billingHelper.skuDetails).build());
                            } else {
                                Toast.makeText(CrissCross.this, "Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    TextView tex=(TextView)findViewById(R.id.tex);
                    if (billingHelper.skuDetails != null) {

                        tex.setText(getString(R.string.f1)+" "+ billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f2)+ " " + billingHelper.skuDetails.getPrice()+ " " +getString(R.string.f3)+" "+billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f4) + " " + billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f5));


                    }


                    Spannable Span = new SpannableString(tex.getText().toString());
                    Span.setSpan(new RelativeSizeSpan(1.2f), tex.getText().toString().indexOf(getString(R.string.f1)), tex.getText().toString().indexOf(getString(R.string.f2)) + getString(R.string.f2).length(), Spannable.SPAN_COMPOSING);
                    Span.setSpan(new RelativeSizeSpan(1.0f), tex.getText().toString().indexOf(getString(R.string.f1)), tex.getText().toString().indexOf(getString(R.string.f2)) + getString(R.string.f2).length(), Spannable.SPAN_COMPOSING);
                    if (tex.getText().toString().contains(getString(R.string.tex)))  {
                        Span = new SpannableString(tex.getText().toString());
                        Span.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tex))));
                            }
                        }, tex.getText().toString().indexOf(getString(R.string.tex)), tex.getText().toString().indexOf(getString(R.string.tex)) + getString(R.string.tex).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tex.setMovementMethod(new LinkMovementMethod());
                    }
                    tex.setText(Span);


                    TextView t=(TextView) findViewById(R.id.t);
                    TextView p=(TextView)findViewById(R.id.p);
                    t.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://docs.google.com/document/d/DOCUMENT_ID_1/edit?usp=sharing")));
                        }
                    });


                    p.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://docs.google.com/document/d/DOCUMENT_ID_2/edit?usp=sharing")));
                        }
                    });
                }



            }

            public void setupVideo() {

                final VideoView videoView = (VideoView) findViewById(R.id.vpop);
                videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.popupvideo));
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);

                        videoView.start();

                    }
                });

            }

        });

        billingHelper = new BClass(this, "quantity_billing_permission", mutableLiveData, this);

    }
    public void updatredSkuItem1() {
        TextView tex=(TextView)findViewById(R.id.tex);
        tex.setText(getString(R.string.f1)+" "+ billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f2)+ " " + billingHelper.skuDetails.getPrice()+ " " +getString(R.string.f3)+" "+billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f4) + " " + billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f5));
        Spannable Span = new SpannableString(tex.getText().toString());
        Span.setSpan(new RelativeSizeSpan(1.2f), tex.getText().toString().indexOf(getString(R.string.f1)), tex.getText().toString().indexOf(getString(R.string.f2)) + getString(R.string.f2).length(), Spannable.SPAN_COMPOSING);
        Span.setSpan(new RelativeSizeSpan(1.0f), tex.getText().toString().indexOf(getString(R.string.f1)), tex.getText().toString().indexOf(getString(R.string.f2)) + getString(R.string.f2).length(), Spannable.SPAN_COMPOSING);
        if (tex.getText().toString().contains(getString(R.string.tex))) {
            Span = new SpannableString(tex.getText().toString());
            Span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tex))));
                }
            }, tex.getText().toString().indexOf(getString(R.string.tex)), tex.getText().toString().indexOf(getString(R.string.tex)) + getString(R.string.tex).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tex.setMovementMethod(new LinkMovementMethod());
        }
        tex.setText(Span);
    }

}
