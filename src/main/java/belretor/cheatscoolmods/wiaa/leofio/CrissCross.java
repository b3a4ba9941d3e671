/*
 * Shows the subscription offer screen and routes the user by the billing status that BClass posts
 * into a MutableLiveData. onCreate registers the observer before creating BClass, so values from
 * the billing callbacks reach it. True opens LaunchActivity and finishes this activity. False
 * reveals the offer layout, starts a looping video and wires the subscribe button and the terms
 * and privacy links. The offer text is built from string resources f1 to f5 with the SKU price
 * inserted four times. It is built in the observer when skuDetails is already present and rebuilt
 * by updatredSkuItem1 when BClass reports the details later.
 */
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

    /**
     * Created here and handed to BClass; the observer is bound to this activity's lifecycle, so
     * values are delivered only while the activity is at least started.
     */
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
                // From the shown code this receives true after a new purchase and false when setup
                // finds no owned subscription.
                if (isfound) {

                    startActivity(new Intent(CrissCross.this, LaunchActivity.class));
                    // Finishing removes the offer screen, so going back from LaunchActivity does
                    // not return here.
                    finish();


                } else {

                    ConstraintLayout offerLayout = findViewById(R.id.liveDataFalse);
                    offerLayout.setVisibility(View.VISIBLE);


                    setupVideo();


                    TextView subscribeButton=findViewById(R.id.te);
                    subscribeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // skuDetails is filled asynchronously by BClass; until it arrives the
                            // button only shows a toast. The flow's outcome comes back through
                            // BClass's PurchasesUpdatedListener, not here.
                            if (billingHelper.skuDetails != null) {
                                billingHelper.billingClient.launchBillingFlow(CrissCross.this,
                                        BillingFlowParams.newBuilder().setSkuDetails(billingHelper.skuDetails).build());
                            } else {
                                Toast.makeText(CrissCross.this, "Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    TextView offerText=findViewById(R.id.tex);
                    // When the price is not known yet, the layout's existing text is kept and
                    // updatredSkuItem1 fills it in later.
                    if (billingHelper.skuDetails != null) {

                        offerText.setText(getString(R.string.f1)+" "+ billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f2)+ " " + billingHelper.skuDetails.getPrice()+ " " +getString(R.string.f3)+" "+billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f4) + " " + billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f5));


                    }


                    // The span runs from where f1 starts to where f2 ends in the shown text; for
                    // example, f1 at index 0 and f2 at 20 with length 10 give the range 0 to 30.
                    // The text must contain both f1 and f2, because indexOf returns -1 otherwise.
                    Spannable span = new SpannableString(offerText.getText().toString());
                    span.setSpan(new RelativeSizeSpan(1.2f), offerText.getText().toString().indexOf(getString(R.string.f1)), offerText.getText().toString().indexOf(getString(R.string.f2)) + getString(R.string.f2).length(), Spannable.SPAN_COMPOSING);
                    // A second span with factor 1.0 is added over the same range; both stay
                    // attached.
                    span.setSpan(new RelativeSizeSpan(1.0f), offerText.getText().toString().indexOf(getString(R.string.f1)), offerText.getText().toString().indexOf(getString(R.string.f2)) + getString(R.string.f2).length(), Spannable.SPAN_COMPOSING);
                    // When the text contains the tex string, the sized spans are dropped: span is
                    // replaced by a fresh SpannableString whose only span makes that substring
                    // open as a URI through ACTION_VIEW.
                    if (offerText.getText().toString().contains(getString(R.string.tex)))  {
                        span = new SpannableString(offerText.getText().toString());
                        span.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tex))));
                            }
                        }, offerText.getText().toString().indexOf(getString(R.string.tex)), offerText.getText().toString().indexOf(getString(R.string.tex)) + getString(R.string.tex).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        // ClickableSpan receives taps only when the TextView uses
                        // LinkMovementMethod.
                        offerText.setMovementMethod(new LinkMovementMethod());
                    }
                    offerText.setText(span);


                    TextView termsLink=findViewById(R.id.t);
                    TextView privacyLink=findViewById(R.id.p);
                    termsLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://docs.google.com/document/d/DOCUMENT_ID_1/edit?usp=sharing")));
                        }
                    });


                    privacyLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://docs.google.com/document/d/DOCUMENT_ID_2/edit?usp=sharing")));
                        }
                    });
                }



            }

            // Plays the bundled raw video through an android.resource URI; looping is set in
            // onPrepared because the MediaPlayer is available only once preparation completes.
            public void setupVideo() {

                final VideoView videoView = findViewById(R.id.vpop);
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

        // Created after the observer is registered; the constructor starts the billing connection
        // immediately and later calls updatredSkuItem1 on this activity.
        billingHelper = new BClass(this, "quantity_billing_permission", mutableLiveData, this);

    }
    /**
     * Called from BClass's SkuDetails callback right after skuDetails is set, so no null check is
     * made here. It repeats the observer's text building so the price appears even when the
     * details arrive after the false status.
     */
    public void updatredSkuItem1() {
        TextView offerText=findViewById(R.id.tex);
        offerText.setText(getString(R.string.f1)+" "+ billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f2)+ " " + billingHelper.skuDetails.getPrice()+ " " +getString(R.string.f3)+" "+billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f4) + " " + billingHelper.skuDetails.getPrice()+" "+ getString(R.string.f5));
        Spannable span = new SpannableString(offerText.getText().toString());
        span.setSpan(new RelativeSizeSpan(1.2f), offerText.getText().toString().indexOf(getString(R.string.f1)), offerText.getText().toString().indexOf(getString(R.string.f2)) + getString(R.string.f2).length(), Spannable.SPAN_COMPOSING);
        span.setSpan(new RelativeSizeSpan(1.0f), offerText.getText().toString().indexOf(getString(R.string.f1)), offerText.getText().toString().indexOf(getString(R.string.f2)) + getString(R.string.f2).length(), Spannable.SPAN_COMPOSING);
        if (offerText.getText().toString().contains(getString(R.string.tex))) {
            span = new SpannableString(offerText.getText().toString());
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tex))));
                }
            }, offerText.getText().toString().indexOf(getString(R.string.tex)), offerText.getText().toString().indexOf(getString(R.string.tex)) + getString(R.string.tex).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            offerText.setMovementMethod(new LinkMovementMethod());
        }
        offerText.setText(span);
    }

}
