/*
 * Feature showcase screen that fills a card slider with eleven fixed FeatureItem entries and shows
 * a continue button. onCreate draws behind the system bars and pads the root layout by the bar
 * insets. It builds the item list from drawables and strings, then attaches a
 * CardSliderLayoutManager, the FeatureAdapter and a snap helper. The isFromIntro extra decides
 * where continue leads: inside the intro it calls IntroFlow.continueToPro and opens
 * ProActivityNew, and otherwise it calls IntroFlow.exitDemo. Both paths finish this screen.
 */
package dralador.number.basegpt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ramotion.cardslider.CardSliderLayoutManager;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.basegpt.model.FeatureItem;

import java.util.ArrayList;
import java.util.List;

import slider.SliderSnapHelper;

public class DemoActivity extends AppCompatActivity {
    /**
     * Decides which path continue takes. It is read from the launching Intent in onCreate.
     */
    private boolean fromIntro;
    private RecyclerView recyclerView;

    /**
     * Has no methods. It is only the type of the holder's click-listener parameter, and the
     * adapter passes null for it.
     */
    public interface DemoCallback {
    }

    /**
     * Static, so the lambda captures only the starting padding. Each insets pass adds the bar
     * sizes to that original padding, not to padding already grown by an earlier pass. For
     * example, a 16 px top padding with a 24 px status bar becomes 40 on every pass, not 64 on the
     * second. The insets are returned unconsumed.
     */
    private static WindowInsetsCompat applyInsetPadding(int pl, int pt, int pr, int pb, View v, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets all = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(pl + all.left, pt + all.top, pr + all.right, pb + all.bottom);
        return insets;
    }

    private void applyWindowInsets() {
        View root = findViewById(R.id.root_layout);
        // Without the root view, no insets listener is set and the content stays under the bars.
        if (root == null) return;
        // Read once here, before any inset has been applied.
        int pl = root.getPaddingLeft();
        int pt = root.getPaddingTop();
        int pr = root.getPaddingRight();
        int pb = root.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> applyInsetPadding(pl, pt, pr, pb, v, insets));
    }

    public class FeatureAdapter extends RecyclerView.Adapter {
        private List<FeatureItem> items;

        public class FeatureViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView titleView;
            public TextView descriptionView;

            public FeatureViewHolder(final View itemView, final DemoCallback clickListener) {
                super(itemView);
                this.iconView = itemView.findViewById(R.id.icon_image_view);
                this.titleView = itemView.findViewById(R.id.title_text_view);
                this.descriptionView = itemView.findViewById(R.id.description_text_view);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        public FeatureAdapter(List<FeatureItem> items) {
            this.items = items;
        }

        @Override
        public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FeatureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feature, parent, false), null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only FeatureViewHolder instances.
            bindItem((FeatureViewHolder) holder, position);
        }

        public void bindItem(FeatureViewHolder holder, int position) {
            // position runs from 0 to getItemCount()-1 over the list given to the constructor.
            FeatureItem item = this.items.get(position);
            holder.iconView.setImageResource(item.getIconResId());
            holder.titleView.setText(item.getTitle());
            holder.descriptionView.setText(item.getDescription());
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    private void onContinueClicked(View view) {
        if (fromIntro) {
            Log.d("intro", "Demo continue tapped, launching ProActivityNew");
            // The intro path calls IntroFlow.continueToPro and also starts ProActivityNew with
            // isFromIntro set.
            IntroFlow.continueToPro(this);
            Intent intent = new Intent(this, ProActivityNew.class);
            intent.putExtra("isFromIntro", true);
            startActivity(intent);
        } else {
            Log.d("intro", "Demo continue tapped outside intro flow");
            IntroFlow.exitDemo(this);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drawing edge to edge with transparent bars is why applyWindowInsets must pad the root.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        setContentView(R.layout.activity_4_demo);
        applyWindowInsets();
        List<FeatureItem> items = new ArrayList<>();
        items.add(new FeatureItem(R.drawable.upload_gallery, getString(R.string.title_view_gallery), getString(R.string.description_view_gallery)));
        items.add(new FeatureItem(R.drawable.period_tracker, getString(R.string.title_view_period_calendar), getString(R.string.description_view_period_calendar)));
        items.add(new FeatureItem(R.drawable.delete_calendar, getString(R.string.title_view_event_delete), getString(R.string.description_view_event_delete)));
        items.add(new FeatureItem(R.drawable.rem_delete_etc, getString(R.string.title_view_reminder_delete), getString(R.string.description_view_reminder_delete)));
        items.add(new FeatureItem(R.drawable.recommend_places_prefs, getString(R.string.title_view_recommend_place), getString(R.string.description_view_recommend_place)));
        items.add(new FeatureItem(R.drawable.send_text_1, getString(R.string.title_view_send_text), getString(R.string.description_view_send_text)));
        items.add(new FeatureItem(R.drawable.check_days_left, getString(R.string.title_view_count_days_left), getString(R.string.description_view_count_days_left)));
        items.add(new FeatureItem(R.drawable.new_scheduled_msg, getString(R.string.title_schedule_message), getString(R.string.description_schedule_message)));
        items.add(new FeatureItem(R.drawable.new_calculate_days_until_event, getString(R.string.title_calc_days_until), getString(R.string.description_calc_days_until)));
        items.add(new FeatureItem(R.drawable.new_how_much_money_left_v2, getString(R.string.title_view_budget_left), getString(R.string.description_view_budget_left)));
        items.add(new FeatureItem(R.drawable.time_to_leave, getString(R.string.title_view_time_to_leave_fetcher), getString(R.string.description_view_time_to_leave_fetcher)));
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Sizes are given in dp and converted to px. At density 3.0 the layout manager gets 30 px,
        // 750 px and 60.0 for its three arguments.
        float density = getResources().getDisplayMetrics().density;
        CardSliderLayoutManager lm = new CardSliderLayoutManager((int) (10.0f * density), (int) (250.0f * density), density * 20.0f);
        this.recyclerView.setLayoutManager(lm);
        // Hebrew and Arabic get an LTR slider, all other languages an RTL one
        this.recyclerView.setLayoutDirection((AppUtils.getUserLanguage(this).equalsIgnoreCase("iw") || AppUtils.getUserLanguage(this).equalsIgnoreCase("ar")) ? 0 : 1);
        this.recyclerView.setAdapter(new FeatureAdapter(items));
        new SliderSnapHelper().attachToRecyclerView(this.recyclerView);
        Intent intent = getIntent();
        // The hasExtra guard keeps fromIntro false when the extra is missing or the Intent is
        // null.
        if (intent != null && intent.hasExtra("isFromIntro")) {
            this.fromIntro = intent.getBooleanExtra("isFromIntro", false);
        }
        Log.d("intro", "DemoActivity initialized, isFromIntro=" + this.fromIntro);
        findViewById(R.id.continue_button).setOnClickListener(view -> onContinueClicked(view));
    }
}
