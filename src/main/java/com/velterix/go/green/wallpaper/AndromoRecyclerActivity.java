/*
 * Abstract screen that turns getActivityClasses into a one-column list. onCreate inflates the
 * recycler layout, sets the title and installs ActivityAdapter. Each row resolves its entry to a
 * ComponentName inside this package, shows that activity's manifest label, and on tap starts it
 * through ActivityLauncher. Nothing is cached, so labels are looked up again on every bind.
 */
package com.velterix.go.green.wallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the screens named by getActivityClasses() by their manifest labels; a tap opens one.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {

    @Override
    protected void initContentView() {
        setContentView(R.layout.recycler_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the theme is applied before the layout is inflated.
        super.onCreate(savedInstanceState);
        initContentView();
        setTitle(getActivityTitle());
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // A single span makes the grid behave as a plain vertical list.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recyclerView.setAdapter(new ActivityAdapter(getActivityClasses()));
    }

    /**
     * Entries name classes of this package, as "Gallery215835" names "pkg.Gallery215835".
     */
    private final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] activityClasses;

        ActivityAdapter(String[] activityClasses) {
            this.activityClasses = activityClasses;
        }

        private ComponentName component(int position) {
            // Package and class both come from getPackageName, so entries resolve only to
            // activities of this app's own package.
            return new ComponentName(getPackageName(), getPackageName() + "." + activityClasses[position]);
        }

        @Override
        public int getItemCount() {
            return activityClasses.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            CharSequence label;
            PackageManager packageManager = getPackageManager();
            try {
                // loadLabel gives the activity's manifest label, or the application label when the
                // activity has none.
                label = packageManager.getActivityInfo(component(position), 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // An entry missing from the manifest still gets a row, labelled with its raw class
                // name.
                label = activityClasses[position];
            }
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(label);
            // The position is read again at click time through getAdapterPosition, because the
            // position passed to this bind can be stale by then.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLauncher.launch(AndromoRecyclerActivity.this,
                            new Intent().setComponent(component(holder.getAdapterPosition())));
                }
            });
        }
    }
}
