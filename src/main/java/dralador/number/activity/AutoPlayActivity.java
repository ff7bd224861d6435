/*
 * Settings screen for auto play: a switch turns it on or off, two radio buttons choose between a
 * radio station and a playlist, and two spinners pick which station or which playlist. onCreate
 * wires them in this order: switch, choice, radio spinner, playlist spinner. Each control writes
 * its value to preferences as soon as it changes, and the spinners start at their saved positions.
 * The playlist choice is accepted only for pro users; others are kept on radio and shown a
 * message.
 */
package dralador.number.activity;

import analytics.Analytics;
import helpers.DictionaryStore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import app.adapters.GridIconAdapter;
import ui.InsetsHelper;
import dralador.number.AppUtils;
import dralador.number.Entities;

import java.util.ArrayList;
import java.util.Arrays;

public class AutoPlayActivity extends AppCompatActivity
{
    /**
     * Reassigned by both spinner setups with freshly allocated arrays, so the playlist setup does
     * not overwrite the arrays already handed to the radio spinner's adapter.
     */
    int[] itemIcons;
    String[] itemTitles;
    /**
     * Static, so the values outlive a single instance; both are reloaded from preferences by the
     * spinner setups.
     */
    static int radioIndex;
    static int playlistIndex;

    private void setupPlaylistSpinner()
    {
        // Saved position, defaulting to 0, used as the spinner's initial selection.
        playlistIndex = AppUtils.getInt2(getApplicationContext(), "playlistIndex", 0);
        ArrayList<String> playlists = new ArrayList<>();
        // Playlist names are stored as one string joined by underscores, e.g. "Rock_Jazz" gives
        // the two entries Rock and Jazz; a null or empty value gives a single fallback entry from
        // resources.
        String playlistString = AppUtils.getString2(getApplicationContext(), "ServerPlaylists1", null);
        if (!TextUtils.isEmpty(playlistString))
        {
            String[] playlistsArray = playlistString.split("_");
            playlists  = new ArrayList<>(Arrays.asList(playlistsArray));
        }
        else
            playlists.add(getResources().getString(2131952229));

        itemTitles = new String[playlists.size()];
        itemIcons = new int[playlists.size()];
        for (int i=0; i<playlists.size(); i++)
        {
            itemTitles[i] = playlists.get(i);
            // Every playlist entry shares the same icon.
            itemIcons[i] = 2131231257;
        }

        Spinner spinner = findViewById(2131363074);
        spinner.setAdapter(new GridIconAdapter(getApplicationContext(), itemIcons, itemTitles));
        spinner.setSelection(playlistIndex);
        final ArrayList<String> finalPlaylists = playlists;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Save playlistIndex
                AppUtils.saveInt(getApplicationContext(), "playlistIndex", position);
                // Both the position and the name are saved, so the choice is kept by index and by
                // title.
                AppUtils.saveString(getApplicationContext(), "favoritePlaylist", finalPlaylists.get(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

    }

    private void setupRadioSpinner()
    {
        // -1 means no favorite has been saved yet, and the older radioIndex key, defaulting to 0,
        // gives the start position. E.g. a stored favoriteRadio of 3 selects item 3 whatever
        // radioIndex holds.
        int savedRadioIndex = AppUtils.getInt2(getApplicationContext(), "favoriteRadio", -1);
        radioIndex = (savedRadioIndex==-1? AppUtils.getInt2(getApplicationContext(), "radioIndex", 0) : savedRadioIndex);

        // Titles come from the station list held by DictionaryStore; every station gets the same
        // icon.
        ArrayList<Entities.RadioItem> radioItems = (ArrayList<Entities.RadioItem>) DictionaryStore.getRadioItems(this);
        itemTitles = new String[radioItems.size()];
        itemIcons = new int[radioItems.size()];

        for (int i=0; i<radioItems.size(); i++)
        {
            itemTitles[i] = radioItems.get(i).title;
            itemIcons[i] = 2131231257;
        }

        //Display spinner with all items
        Spinner spinner = findViewById(2131363071);
        spinner.setAdapter(new GridIconAdapter(getApplicationContext(), itemIcons, itemTitles));
        spinner.setSelection(radioIndex);
        // Only favoriteRadio is written here, so once a station is picked the radioIndex fallback
        // is no longer read.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Save radioIndex
                AppUtils.saveInt(getApplicationContext(), "favoriteRadio", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setupSwitch(SwitchCompat switchCompat, boolean defaultValue, final String prefKey)
    {
        // The preference file name and the key are both prefKey, so each switch lives in its own
        // file named after its key.
        SharedPreferences prefs = getSharedPreferences(prefKey, Context.MODE_PRIVATE);
        boolean savedValue = prefs.getBoolean(prefKey, defaultValue);
        switchCompat.setChecked(savedValue);
        final AutoPlayActivity activity = this;
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = activity.getSharedPreferences(prefKey, Context.MODE_PRIVATE).edit();
                editor.putBoolean(prefKey, isChecked);
                // commit writes synchronously, so the value is stored before the listener returns.
                editor.commit();
                // Only turning the switch on is logged; turning it off is saved but not reported.
                if (isChecked)
                {
                    Analytics.logEvent("Switch", prefKey);
                }
            }
        });
    }


    private void setupAutoPlayChoice(final Context context)
    {
        try
        {
            //---------------------------------------
            //Playlist type
            final AppCompatRadioButton radioBtnPlaylist = findViewById(2131362843);
            //Radio type
            final AppCompatRadioButton radioBtnRadio = findViewById(2131362886);

            final LinearLayout playlistsLayout = findViewById(2131362134);
            final LinearLayout radioStationsLayout = findViewById(2131362135);

            // Initial state: the layout of the unchosen option is hidden, while the chosen one
            // keeps the visibility set in the layout.
            if (AppUtils.getAutoPlayChoice(context).equals("playlist"))
            {
                radioBtnPlaylist.setChecked(true);
                radioBtnRadio.setChecked(false);
                radioStationsLayout.setVisibility(View.GONE);
            }
            else
            {
                radioBtnRadio.setChecked(true);
                radioBtnPlaylist.setChecked(false);
                playlistsLayout.setVisibility(View.GONE);
            }
            //---------------------------------------
            radioBtnRadio.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Choosing radio is always allowed and is saved before the views are updated.
                    AppUtils.saveString(context, "autoPlayChosen", "radio");
                    radioBtnRadio.setChecked(true);
                    radioBtnPlaylist.setChecked(false);
                    playlistsLayout.setVisibility(View.GONE);
                    radioStationsLayout.setVisibility(View.VISIBLE);
                }
            });

            //Playlist
            radioBtnPlaylist.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    boolean isPro = AppUtils.isProUser(context);
                    // Non-pro users get the radio selection put back and a message; nothing is
                    // saved, so the stored choice stays as it was.
                    if (isPro)
                    {
                        AppUtils.saveString(context, "autoPlayChosen", "playlist");
                        radioBtnPlaylist.setChecked(true);
                        radioBtnRadio.setChecked(false);
                        playlistsLayout.setVisibility(View.VISIBLE);
                        radioStationsLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        radioBtnRadio.setChecked(true);
                        radioBtnPlaylist.setChecked(false);
                        playlistsLayout.setVisibility(View.GONE);
                        radioStationsLayout.setVisibility(View.VISIBLE);

                        Toast.makeText(context, context.getResources().getString(2131952291), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131558449);

        // Insets padding is applied to the root view before the controls are set up.
        InsetsHelper.applyPadding(findViewById(2131362500));
        Analytics.logScreen(getClass().getSimpleName());
        //Auto play switch
        final SwitchCompat switchCompat = findViewById(2131361928);
        setupSwitch(switchCompat, false,"autoPlaySwitch");
        setupAutoPlayChoice(AutoPlayActivity.this);
        setupRadioSpinner();
        // Runs last, so after onCreate itemIcons and itemTitles hold the playlist arrays.
        setupPlaylistSpinner();
    }
}
