/*
 * Builds the speed-test settings list for a RecyclerView. The rows are, in order, a plan header,
 * one row per SpeedPlan, a location header, one row per location, and one custom-test row at the
 * end. The chosen plan and location are held as names in the adapter. Binding a matching row
 * pushes it to SpeedTestManager, and tapping a row reports it through OnPlanSelectedListener. The
 * custom-test row edits the shared SpeedTestItem list (0 downlink CIR, 1 downlink MIR, 2 uplink
 * CIR, 3 uplink MIR) through check boxes, seek bars and two inputs, and each edit ends in
 * notifyDataSetChanged so bindExpanded re-syncs the row. setPlans and setLocations do not notify,
 * so their rows show only after a later redraw.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.database.TailLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Plan and location rows share one layout and holder, but their view types still differ so
     * that onBindViewHolder knows whether to index plans or locations.
     */
    private static final int VIEW_TYPE_HEADER_PLAN = 0;
    private static final int VIEW_TYPE_HEADER_LOCATION = 1;
    private static final int VIEW_TYPE_PLAN = 3;
    private static final int VIEW_TYPE_LOCATION = 4;
    private static final int VIEW_TYPE_CUSTOM_TEST = 5;
    /**
     * Receives each tap on a plan or location row, with the row's name and the type "Plan" or
     * "Location".
     */
    private final OnPlanSelectedListener listener;
    /**
     * A read-only view of the caller's list, or null if none was given. Only the list is
     * read-only: the custom-test row still calls setters on its items. It reads indices 0 to 3, so
     * it needs at least four items.
     */
    private final List<SpeedTestItem> settings;
    /**
     * Both lists start empty so that getItemCount and getItemViewType give a valid
     * header-and-custom layout before the setters run.
     */
    private List<SpeedPlan> plans = new ArrayList<>();
    private List<SpeedTestSettingType> locations = new ArrayList<>();


    /**
     * The empty string means no plan is chosen, and bindExpanded then hides the custom-test data.
     * The name is compared case-insensitively with plan names.
     */
    private String selectedPlan = "";
    /**
     * Supplies the CIR caps and default bandwidths for the custom-test row. It stays null if no
     * plan was chosen or the name is not found by findPlan.
     */
    private SpeedPlan selectedPlanData;
    /**
     * Both caps are in Mbps and are filled by bindExpanded. Until then they are 0, so
     * SpeedTextWatcher replaces any entry with "0.0".
     */
    private float downlinkCirMax = 0.0F;
    private float uplinkCirMax = 0.0F;
    /**
     * Compared case-insensitively in bindLocation to decide which location row is checked.
     */
    private String selectedLocation = "Automatic";
    /**
     * Shows or hides the custom-test cells. It is kept on the adapter rather than on the holder,
     * so each redraw of the row restores it.
     */
    private boolean headerExpanded = false;
    /**
     * Used only by the custom-test toggle to scroll the expanded row into view.
     */
    private RecyclerView recyclerView;

    /**
     * The selection is seeded from the server already held by SpeedTestManager, so that plan is
     * marked before any tap. selectedPlanData holds that manager object until bindPlan reaches a
     * row with the same name and swaps in the list's object.
     */
    SettingAdapter(OnPlanSelectedListener listener, List<SpeedTestItem> speedTestItemList) {
        this.listener = listener;
        this.settings = speedTestItemList != null ? Collections.unmodifiableList(speedTestItemList) : null;
        selectedPlanData = SpeedTestManager.INSTANCE.getServer();
        if (selectedPlanData != null) {
            selectedPlan = selectedPlanData.getName();
        }
    }

    /**
     * Returns the first plan whose name matches ignoring case, or null if none matches. For
     * example, "plan a" finds "Plan A".
     */
    private SpeedPlan findPlan(String selectedValue) {
        for (SpeedPlan plan : this.plans) {
            if (plan.getName().equalsIgnoreCase(selectedValue)) {
                return plan;
            }
        }
        return null;
    }

    // Plan and location rows plus the two headers and the custom test row
    @Override
    public int getItemCount() {
        // Example: 2 plans and 3 locations give 8 rows. Row 0 is the plan header, 1–2 are plans, 3
        // is the location header, 4–6 are locations and 7 is the custom-test row. A null list
        // makes the count 0.
        return (this.plans == null || this.locations == null) ? 0 : (this.plans.size() + this.locations.size()) + 3;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the RecyclerView so that the custom-test toggle can scroll to its row.
        this.recyclerView = recyclerView;
    }

    /**
     * A null plan or location on the tail keeps the current choice. selectedPlanData is looked
     * up here by the new name when the list has that plan, and bindPlan also sets it when it
     * reaches the matching row during the redraw.
     */
    public void updateSettings(TailLocation tailLocation) {

        if (tailLocation.getPlan() != null) {
            selectedPlan = tailLocation.getPlan();
            SpeedPlan plan = this.plans != null ? findPlan(selectedPlan) : null;
            if (plan != null)
                selectedPlanData = plan;
        }

         if (tailLocation.getLocation() != null)
             selectedLocation = tailLocation.getLocation();

        // The redraw makes bindPlan and bindLocation re-check their radios against the new names
        // and push the matching entries to SpeedTestManager.
        notifyDataSetChanged();
    }

    public void setLocations(List<SpeedTestSettingType> locations) {
        this.locations = locations != null ? Collections.unmodifiableList(locations) : locations;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Both header types share one layout and get their titles in onBindViewHolder. Every other
        // type except the custom test gets the plan-row layout, which location rows also use.
        if (viewType == VIEW_TYPE_HEADER_PLAN || viewType == VIEW_TYPE_HEADER_LOCATION) {
            viewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_test_setting_header, parent, false));
        } else if (viewType == VIEW_TYPE_CUSTOM_TEST) {
            viewHolder = new CustomTestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_custom_test, parent, false));
        } else {
            viewHolder = new PlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_test_setting_plan, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PlanViewHolder) {
            // A plan's index is position − 1, because the header comes first. A location's index
            // subtracts plans.size() + 2 for the two headers and the plan rows. Example with 2
            // plans: position 4 maps to location 0.
            if (getItemViewType(position) == VIEW_TYPE_PLAN) {
                ((PlanViewHolder) viewHolder).bindPlan(this.plans.get(position - 1));
            } else if (getItemViewType(position) == VIEW_TYPE_LOCATION) {
                ((PlanViewHolder) viewHolder).bindLocation(this.locations.get(position - (this.plans.size() + 2)));
            }
        } else if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder;
            String title;
            if (getItemViewType(position) == VIEW_TYPE_HEADER_PLAN) {
                headerViewHolder = (HeaderViewHolder) viewHolder;
                title = "JX Plan";
            } else if (getItemViewType(position) == VIEW_TYPE_HEADER_LOCATION) {
                headerViewHolder = (HeaderViewHolder) viewHolder;
                title = "Locations";
            } else {
                return;
            }
            headerViewHolder.setTitle(title);
        } else if (viewHolder instanceof CustomTestViewHolder && getItemViewType(position) == VIEW_TYPE_CUSTOM_TEST) {
            CustomTestViewHolder customTestViewHolder = (CustomTestViewHolder) viewHolder;
            // Passes the adapter-wide flag so the row's expanded state does not depend on which
            // holder is reused.
            customTestViewHolder.bindExpanded(this.headerExpanded);
            // Watchers are attached only while a plan name is set, because with no plan the data
            // area holding the inputs is hidden.
            if (this.selectedPlan.length() > 0) {
                customTestViewHolder.downlinkCirInput.addTextChangedListener(new SpeedTextWatcher(customTestViewHolder.downlinkCirInput));
                customTestViewHolder.uplinkCirInput.addTextChangedListener(new SpeedTextWatcher(customTestViewHolder.uplinkCirInput));
            }
        }
    }

    public void setPlans(List<SpeedPlan> plans) {
        // Replaces the plan rows without notifying. A null list makes getItemCount return 0.
        this.plans = plans != null ? Collections.unmodifiableList(plans) : plans;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order so that fixed rows win before the range test. Example with
        // 2 plans and 3 locations: 3 is the location header and 7 is the custom-test row. With no
        // plans and no locations, 1 is the location header and 2 is the custom-test row.
        if (position == 0) {
            return VIEW_TYPE_HEADER_PLAN;
        }
        if (plans.size() + 1 == position) {
            return VIEW_TYPE_HEADER_LOCATION;
        }
        if ((getItemCount() - 1) == position) {
            return VIEW_TYPE_CUSTOM_TEST;
        }
        // Positions 1 to plans.size() are plan rows. Every other position that reaches here is a
        // location row.
        return (position <= 0 || plans.size() + 1 <= position) ? VIEW_TYPE_LOCATION : VIEW_TYPE_PLAN;
    }

    /**
     * type is "Plan" for a plan row and "Location" for a location row, as sent by
     * PlanViewHolder.select.
     */
    public interface OnPlanSelectedListener {
        void onPlanSelected(String name, String type);
    }

    /**
     * One watcher is made per CIR input. It writes the typed bandwidth into the matching
     * SpeedTestItem and leaves the field's text as it is.
     */
    class SpeedTextWatcher implements TextWatcher {

        private final EditText input;

        SpeedTextWatcher(EditText input) {
            this.input = input;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Input tag 1 is the downlink CIR field, 2 the uplink CIR field; values are capped by the plan
        @Override
        public void afterTextChanged(Editable s) {
            // The tag was set in the CustomTestViewHolder constructor. An untagged field reads as
            // -1 and matches no branch.
            int view = input.getTag() != null ? (int) input.getTag() : -1;
            String value = s.toString();
            // Empty text and a lone "." are skipped because Float.valueOf cannot parse them while
            // the user is still typing.
            if (value.length() > 0 && !TextUtils.isEmpty(value) && !value.equals(".")) {
                // With downlinkCirMax 2.5: "3" stores "2.5", "0" stores "2.5", and "01.20" stores
                // "1.2", because Float.toString normalises the text.
                if ((view == 1 && Float.valueOf(value) > SettingAdapter.this.downlinkCirMax) ||
                        (view == 1 && Float.valueOf(value) <= 0.0F)) {
                    SettingAdapter.this.settings.get(0).setBandwidth(Float.toString(SettingAdapter.this.downlinkCirMax));
                } else if (view == 1) {
                    SettingAdapter.this.settings.get(0).setBandwidth(Float.toString(Float.valueOf(value)));
                }
                // The same clamp is applied for the uplink CIR input against uplinkCirMax, written
                // to item 2.
                if ((view == 2 && Float.valueOf(value) > SettingAdapter.this.uplinkCirMax) ||
                        (view == 2 && Float.valueOf(value) <= 0.0F)) {
                    SettingAdapter.this.settings.get(2).setBandwidth(Float.toString(SettingAdapter.this.uplinkCirMax));
                } else if (view == 2) {
                    SettingAdapter.this.settings.get(2).setBandwidth(Float.toString(Float.valueOf(value)));
                }
            }
        }
    }

    /**
     * Shows only the title text that onBindViewHolder passes in.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.textView42);
        }

        private void setTitle(String title) {
            this.titleView.setText(title);
        }
    }

    /**
     * Serves both plan and location rows, and its view tags carry the row's identity. The
     * selectButton tag holds the name, the detailsLayout tag is 0 for a plan or 1 for a location,
     * and the expandButton tag is 1 when expanded or 2 when collapsed.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        private final TextView planNameView;
        private final TextView planDetailView1;
        private final TextView planDetailView2;
        private final TextView planDetailView3;
        private final TextView planDetailView4;
        private final ImageButton expandButton;
        private final RadioButton selectButton;
        private final ConstraintLayout detailsLayout;

        private PlanViewHolder(View itemView) {
            super(itemView);
            // A tap anywhere on the row, or on the radio itself, goes to select.
            itemView.setOnClickListener(this);
            this.planNameView = (TextView) itemView.findViewById(R.id.textView52);
            this.planDetailView1 = (TextView) itemView.findViewById(R.id.textView55);
            this.planDetailView2 = (TextView) itemView.findViewById(R.id.textView57);
            this.planDetailView3 = (TextView) itemView.findViewById(R.id.textView59);
            this.planDetailView4 = (TextView) itemView.findViewById(R.id.textView61);
            this.expandButton = (ImageButton) itemView.findViewById(R.id.imageButton);
            this.selectButton = (RadioButton) itemView.findViewById(R.id.radioButton2);
            this.detailsLayout = (ConstraintLayout) itemView.findViewById(R.id.constraintLayout4);
            this.selectButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select();
                }
            });
            this.expandButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tag of 2 (collapsed) switches to expanded. Any other value, including a
                    // missing tag, switches to collapsed. The state lives on the holder's button,
                    // so it moves with the holder when it is recycled.
                    int position = expandButton.getTag() != null ? (int) expandButton.getTag() : -1;
                    if (position == 2) {
                        expandButton.setTag(1);
                        expandButton.setImageResource(R.drawable.chevron_up);
                        detailsLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    expandButton.setTag(2);
                    expandButton.setImageResource(R.drawable.chevron_down);
                    detailsLayout.setVisibility(View.GONE);
                }
            });
        }

        // Row tag 0 marks a plan row, 1 a location row
        private void select() {
            // Reads the name and row kind that the last bindPlan or bindLocation stored, so the
            // holder must have been bound before a tap.
            String name = (String) this.selectButton.getTag();
            if (((int) this.detailsLayout.getTag()) == 0) {
                SettingAdapter.this.selectedPlan = name;
                // Looks the plan up by name in the list so the caps in bindExpanded come from the
                // tapped plan.
                SettingAdapter.this.selectedPlanData = SettingAdapter.this.findPlan(SettingAdapter.this.selectedPlan);
                SettingAdapter.this.listener.onPlanSelected(SettingAdapter.this.selectedPlan, "Plan");
            } else {
                SettingAdapter.this.selectedLocation = name;
                SettingAdapter.this.listener.onPlanSelected(SettingAdapter.this.selectedLocation, "Location");
            }
            // Redraws the list so only the row matching the new name is checked and the
            // custom-test row picks up the new plan.
            SettingAdapter.this.notifyDataSetChanged();
        }

        private void bindLocation(SpeedTestSettingType location) {
            this.selectButton.setVisibility(View.VISIBLE);
            this.selectButton.setTag(location.getName());
            this.detailsLayout.setTag(1);
            this.planNameView.setText(location.getName());
            // Clears the check first because a recycled holder may still show the previous row's
            // state.
            this.selectButton.setChecked(false);
            if (location.getName().equalsIgnoreCase(SettingAdapter.this.selectedLocation)) {
                this.selectButton.setChecked(true);
                // Each bind of the matching row sets it on SpeedTestManager, so the manager
                // follows whatever location is drawn as checked.
                SpeedTestManager.INSTANCE.setPlan(location);
            }
            // Location rows have no rate details. Both views are hidden because the holder may
            // last have shown a plan.
            this.detailsLayout.setVisibility(View.GONE);
            this.expandButton.setVisibility(View.GONE);
        }


        private void bindPlan(SpeedPlan plan) {
            this.selectButton.setTag(plan.getName());
            this.detailsLayout.setTag(0);
            this.selectButton.setVisibility(View.VISIBLE);
            // setSelected sets the view's selected state, which is separate from the checked state
            // set below. A matching row gets both.
            this.selectButton.setSelected(false);
            this.planNameView.setText(plan.getName());
            if (plan.getName().equalsIgnoreCase(SettingAdapter.this.selectedPlan)) {
                this.selectButton.setSelected(true);
                // Binding the matching plan makes it SpeedTestManager's server.
                SpeedTestManager.INSTANCE.setServer(plan);
            }
            // The detail texts are SpeedPlan labels such as "2.5 Mbps".
            this.planDetailView1.setText(plan.downlinkCir());
            this.planDetailView2.setText(plan.downlinkMir());
            this.planDetailView3.setText(plan.uplinkCir());
            this.planDetailView4.setText(plan.uplinkMir());
            int position = -1;
            if (this.expandButton.getTag() != null) {
                position = (int) this.expandButton.getTag();
            }
            // A holder bound for the first time starts collapsed, with tag 2.
            if (position == -1) {
                position = 2;
                this.expandButton.setTag(2);
            }
            if (position == 1) {
                this.expandButton.setImageResource(R.drawable.chevron_up);
                this.detailsLayout.setVisibility(View.VISIBLE);
            } else {
                this.expandButton.setImageResource(R.drawable.chevron_down);
                this.detailsLayout.setVisibility(View.GONE);
            }
            this.selectButton.setChecked(false);
            if (plan.getName().equalsIgnoreCase(SettingAdapter.this.selectedPlan)) {
                // Swaps in the list's own object for the chosen name, replacing the one seeded
                // from SpeedTestManager.
                SettingAdapter.this.selectedPlanData = plan;
                this.selectButton.setChecked(true);
            }
        }


        @Override
        public void onClick(View v) {
            select();
        }

    }

    /**
     * Holds the four rate cells, which share one cell layout and so repeat the same ids. Each
     * widget is therefore looked up inside its own cell view.
     */
    class CustomTestViewHolder extends RecyclerView.ViewHolder {
        private final SeekBar downlinkCirSeek;
        private final SeekBar downlinkMirSeek;
        private final SeekBar uplinkCirSeek;
        private final SeekBar uplinkMirSeek;
        private final View dataView;
        private final TextView downlinkCirLabel;
        private final TextView downlinkMirLabel;
        private final TextView uplinkCirLabel;
        private final TextView uplinkMirLabel;
        private final CheckBox downlinkCirCheck;
        private final CheckBox downlinkMirCheck;
        private final CheckBox uplinkCirCheck;
        private final CheckBox uplinkMirCheck;
        private final EditText downlinkCirInput;
        private final EditText uplinkCirInput;
        private final ImageButton toggleButton;
        private final View cellsView;
        private final View downlinkCirView;
        private final View downlinkMirView;
        private final View uplinkCirView;
        private final View uplinkMirView;

        private CustomTestViewHolder(View view) {
            super(view);

            this.dataView = view.findViewById(R.id.custom_test_data);
            this.toggleButton = (ImageButton) view.findViewById(R.id.imageButton);
            this.cellsView = view.findViewById(R.id.custom_test_cells_view);
            this.downlinkCirView = view.findViewById(R.id.downlink_cir);
            this.downlinkMirView = view.findViewById(R.id.downlink_mir);
            this.uplinkCirView = view.findViewById(R.id.uplink_cir);
            this.uplinkMirView = view.findViewById(R.id.uplink_mir);

            // Every cell's check box uses the same id, and its label text is set here to tell the
            // cells apart.
            this.downlinkCirCheck = (CheckBox) this.downlinkCirView.findViewById(R.id.cbDownLinkCir);
            this.downlinkCirCheck.setText("DOWNLINK CIR");

            this.downlinkMirCheck = (CheckBox) this.downlinkMirView.findViewById(R.id.cbDownLinkCir);
            this.downlinkMirCheck.setText("DOWNLINK MIR");

            this.uplinkCirCheck = (CheckBox) this.uplinkCirView.findViewById(R.id.cbDownLinkCir);
            this.uplinkCirCheck.setText("UPLINK CIR");

            this.uplinkMirCheck = (CheckBox) this.uplinkMirView.findViewById(R.id.cbDownLinkCir);
            this.uplinkMirCheck.setText("UPLINK MIR");

            this.downlinkCirSeek = (SeekBar) this.downlinkCirView.findViewById(R.id.seekBarDCIR);
            this.downlinkMirSeek = (SeekBar) this.downlinkMirView.findViewById(R.id.seekBarDCIR);
            this.uplinkCirSeek = (SeekBar) this.uplinkCirView.findViewById(R.id.seekBarDCIR);
            this.uplinkMirSeek = (SeekBar) this.uplinkMirView.findViewById(R.id.seekBarDCIR);

            this.downlinkCirLabel = (TextView) this.downlinkCirView.findViewById(R.id.duration_text);
            this.downlinkMirLabel = (TextView) this.downlinkMirView.findViewById(R.id.duration_text);
            this.uplinkCirLabel = (TextView) this.uplinkCirView.findViewById(R.id.duration_text);
            this.uplinkMirLabel = (TextView) this.uplinkMirView.findViewById(R.id.duration_text);

            this.downlinkCirInput = (EditText) this.downlinkCirView.findViewById(R.id.editText);
            this.uplinkCirInput = (EditText) this.uplinkCirView.findViewById(R.id.editText);

            // These tags tell SpeedTextWatcher which item to write: 1 for item 0 (downlink CIR), 2
            // for item 2 (uplink CIR).
            this.downlinkCirInput.setTag(1);
            this.uplinkCirInput.setTag(2);
            this.downlinkCirSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int progress3;
                    progress3 = progress;
                    // Progress 0–4 is treated as 5 minutes. Progress 3 shows "5 MIN" and stores
                    // duration "5", while 12 shows "12 MIN" and stores "12".
                    if (progress <= 4) {
                        progress3 = 5;
                    }
                    CustomTestViewHolder.this.downlinkCirLabel.setText(String.format("%d MIN", progress3));
                    settings.get(0).setDuration(String.format("%s", progress3));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Applies the same 5-minute floor, written to item 1 (downlink MIR).
            this.downlinkMirSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {


                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int progress2;
                    progress2 = progress;
                    if (progress <= 4) {
                        progress2 = 5;
                    }
                    CustomTestViewHolder.this.downlinkMirLabel.setText(String.format("%d MIN", progress2));
                    settings.get(1).setDuration(String.format("%s", progress2));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Applies the same 5-minute floor, written to item 2 (uplink CIR).
            this.uplinkCirSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {


                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int progress2;
                    progress2 = progress;
                    if (progress <= 4) {
                        progress2 = 5;
                    }
                    CustomTestViewHolder.this.uplinkCirLabel.setText(String.format("%d MIN", progress2));
                    settings.get(2).setDuration(String.format("%s", progress2));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Applies the same 5-minute floor, written to item 3 (uplink MIR).
            this.uplinkMirSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {


                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int progress2;
                    progress2 = progress;
                    if (progress <= 4) {
                        progress2 = 5;
                    }
                    CustomTestViewHolder.this.uplinkMirLabel.setText(String.format("%d MIN", progress2));
                    settings.get(3).setDuration(String.format("%s", progress2));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // Enables or disables the cell and sets the item's selected flag, then redraws so
            // bindExpanded rebuilds the cell from the item. Only CIR cells have an input to
            // toggle.
            this.downlinkCirCheck.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (downlinkCirCheck.isChecked()) {
                        downlinkCirSeek.setEnabled(true);
                        settings.get(0).setSelected(true);
                        downlinkCirInput.setEnabled(true);
                    } else {
                        downlinkCirSeek.setEnabled(false);
                        downlinkCirInput.setEnabled(false);
                        settings.get(0).setSelected(false);
                    }
                    notifyDataSetChanged();
                }
            });
            // MIR cells have no bandwidth input, so only the seek bar and item 1 follow the box.
            this.downlinkMirCheck.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (downlinkMirCheck.isChecked()) {
                        downlinkMirSeek.setEnabled(true);
                        settings.get(1).setSelected(true);
                    } else {
                        downlinkMirSeek.setEnabled(false);
                        settings.get(1).setSelected(false);
                    }
                    notifyDataSetChanged();
                }
            });
            this.uplinkCirCheck.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Stays false unless the box is checked, and drives the seek bar, the input
                    // and item 2 together.
                    boolean select = false;
                    if (uplinkCirCheck.isChecked()) {
                        uplinkCirSeek.setEnabled(true);
                        select = true;

                    } else {
                        uplinkCirSeek.setEnabled(false);
                    }
                    uplinkCirInput.setEnabled(select);
                    settings.get(2).setSelected(select);
                    notifyDataSetChanged();
                }
            });
            this.uplinkMirCheck.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stays false unless the box is checked, and drives the seek bar and item 3
                    // together.
                    boolean select = false;
                    if (uplinkMirCheck.isChecked()) {
                        uplinkMirSeek.setEnabled(true);
                        select = true;
                    } else {
                        uplinkMirSeek.setEnabled(false);
                    }
                    settings.get(3).setSelected(select);
                    notifyDataSetChanged();
                }
            });

            // Collapsing only redraws. Expanding also scrolls to the position returned by getAdapterPosition()
            // before the redraw. recyclerView is set in onAttachedToRecyclerView, so the adapter
            // must be attached first.
            this.toggleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SettingAdapter.this.headerExpanded) {
                        SettingAdapter.this.headerExpanded = false;
                    } else {
                        int position = CustomTestViewHolder.this.getAdapterPosition();
                        SettingAdapter.this.headerExpanded = true;
                        SettingAdapter.this.recyclerView.smoothScrollToPosition(position);
                    }
                    SettingAdapter.this.notifyDataSetChanged();
                }
            });
        }

        /**
         * With no plan chosen, or no data for the chosen plan, the data area is hidden and nothing
         * else here runs. Otherwise every cell is re-synced from the settings items.
         */
        private void bindExpanded(boolean expanded) {
            if ((TextUtils.isEmpty(selectedPlan) && selectedPlan.length() <= 0) || selectedPlanData == null) {
                this.dataView.setVisibility(View.GONE);
            } else {
                this.dataView.setVisibility(View.VISIBLE);
                String val;
                if (expanded) {
                    this.toggleButton.setImageResource(R.drawable.chevron_up);
                    this.cellsView.setVisibility(View.VISIBLE);
                } else {
                    this.toggleButton.setImageResource(R.drawable.chevron_down);
                    this.cellsView.setVisibility(View.GONE);
                }

                if (selectedPlanData != null) {
                    // Stripping "Mbps" leaves a trailing space, which Float.parseFloat ignores.
                    // For example, "2.5 Mbps" becomes "2.5 " and then 2.5.
                    String plandownlinkCir = selectedPlanData.downlinkCir().replace("Mbps", "");
                    String planuplinkCir = selectedPlanData.uplinkCir().replace("Mbps", "");
                    SettingAdapter.this.downlinkCirMax = Float.parseFloat(plandownlinkCir);
                    SettingAdapter.this.uplinkCirMax = Float.parseFloat(planuplinkCir);
                }

                String progress;
                // A selected cell restores its stored duration, which must be an integer string
                // for Integer.valueOf. The label is floored to 5 the same way as the seek
                // listener.
                if (SettingAdapter.this.settings.get(0).isSelected()) {
                    String value = settings.get(0).getDuration();
                    this.downlinkCirSeek.setProgress(Integer.valueOf(value));

                    progress = value;
                    if (Integer.valueOf(value) < 5)
                        progress = "5";

                    this.downlinkCirLabel.setText(String.format("%s MIN", progress));
                    this.downlinkCirSeek.setEnabled(true);
                    this.downlinkCirInput.setEnabled(true);

                    this.downlinkCirCheck.setChecked(true);
                    // A selected cell keeps the bandwidth the user entered.
                    val = SettingAdapter.this.settings.get(0).getBandwidth();
                } else {
                    this.downlinkCirSeek.setEnabled(false);
                    this.downlinkCirSeek.setProgress(0);
                    this.downlinkCirLabel.setText(String.format("%s MIN", 5));
                    this.downlinkCirInput.setEnabled(false);
                    this.downlinkCirCheck.setChecked(false);
                    // An unselected cell resets the bandwidth to the plan's downlink CIR with one
                    // decimal in en-US form. For example, "2.5 " becomes "2.5".
                    val = SettingAdapter.this.selectedPlanData.downlinkCir().replace("Mbps", "");
                    if (!val.contains("\\.")) {
                        val = String.format(new Locale("en", "US"), "%.01f", Float.parseFloat(val));
                    }
                    SettingAdapter.this.settings.get(0).setBandwidth(val);
                }
                // setText fires any SpeedTextWatcher already on this input, which writes the value
                // back through the cap.
                this.downlinkCirInput.setText(val);
                if (SettingAdapter.this.settings.get(1).isSelected()) {
                    this.downlinkMirSeek.setEnabled(true);
                    progress = settings.get(1).getDuration();
                    this.downlinkMirSeek.setProgress(Integer.valueOf(progress));
                    String value2 = progress;
                    if (Integer.valueOf(progress) < 5)
                        value2 = "5";

                    this.downlinkMirLabel.setText(String.format("%s MIN", value2));
                    this.downlinkMirCheck.setChecked(true);
                } else {
                    this.downlinkMirSeek.setEnabled(false);
                    this.downlinkMirCheck.setChecked(false);
                    this.downlinkMirSeek.setProgress(0);
                    this.downlinkMirLabel.setText(String.format("%s MIN", 5));
                }
                // MIR bandwidth has no input, so whether or not the cell is selected it always
                // follows the plan.
                settings.get(1).setBandwidth(SettingAdapter.this.selectedPlanData.downlinkMir().replace("Mbps", ""));
                if (SettingAdapter.this.settings.get(2).isSelected()) {
                    String value2 = settings.get(2).getDuration();
                    this.uplinkCirSeek.setProgress(Integer.valueOf(value2));

                    String progress2 = value2;
                    if (Integer.valueOf(value2) < 5)
                        progress2 = "5";

                    this.uplinkCirLabel.setText(String.format("%s MIN", progress2));
                    this.uplinkCirSeek.setEnabled(true);
                    this.uplinkCirInput.setEnabled(true);
                    this.uplinkCirCheck.setChecked(true);
                    progress = SettingAdapter.this.settings.get(2).getBandwidth();
                } else {
                    this.uplinkCirSeek.setEnabled(false);
                    this.uplinkCirInput.setEnabled(false);
                    this.uplinkCirSeek.setProgress(0);
                    this.uplinkCirLabel.setText(String.format("%s MIN", 5));
                    this.uplinkCirCheck.setChecked(false);
                    // An unselected uplink cell resets to the plan's uplink CIR text, without the
                    // one-decimal reformatting used for downlink.
                    progress = SettingAdapter.this.selectedPlanData.uplinkCir().replace("Mbps", "");
                    SettingAdapter.this.settings.get(2).setBandwidth(progress);
                }

                this.uplinkCirInput.setText(progress);
                if (SettingAdapter.this.settings.get(3).isSelected()) {
                    String value3 = settings.get(3).getDuration();
                    this.uplinkMirSeek.setProgress(Integer.valueOf(value3));

                    String progress3 = value3;
                    if (Integer.valueOf(value3) < 5)
                        progress3 = "5";

                    this.uplinkMirLabel.setText(String.format("%s MIN", progress3));
                    // progress3 is reused here to hold the plan's uplink MIR bandwidth.
                    progress3 = SettingAdapter.this.selectedPlanData.uplinkMir().replace("Mbps", "");
                    SettingAdapter.this.settings.get(3).setBandwidth(progress3);
                    this.uplinkMirSeek.setEnabled(true);
                    this.uplinkMirCheck.setChecked(true);
                    // Returns early because the selected uplink MIR branch has finished the row.
                    // The unselected path below sets the same bandwidth.
                    return;
                }

                this.uplinkMirSeek.setEnabled(false);
                this.uplinkMirSeek.setProgress(0);
                this.uplinkMirLabel.setText(String.format("%s MIN", 5));
                this.uplinkMirCheck.setChecked(false);
                SettingAdapter.this.settings.get(3).setBandwidth(SettingAdapter.this.selectedPlanData.uplinkMir().replace("Mbps", ""));
            }
        }
    }

}
