/*
 * Binds PersonInfoActivity's annotated fields to views in a layout tree and routes seven of them
 * to its onViewClicked. The constructor looks up each id in the source view and casts it to the
 * field's type. Every clickable view also gets a debouncing listener that calls
 * target.onViewClicked and is kept in a field of its own. unbind clears all twenty activity fields
 * and detaches those seven listeners. It works once, because the target reference is cleared on
 * the first call.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here marks the bindings as already
     * released.
     */
    private PersonInfoActivity target;

    /**
     * These seven fields hold the clickable views so unbind can remove their listeners and drop
     * the references.
     */
    private View view2131296410;
    private View view2131297137;
    private View view2131297134;
    private View view2131297135;
    private View view2131297138;
    private View view2131297136;
    private View view2131297108;

    @UiThread
    public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
        // With no view given, lookups search the whole activity window starting at its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an exception naming the field and method from the
        // description string when the id is not in the layout.
        view = Utils.findRequiredView(source, R.id.person_img_header, "field 'personImgHeader' and method 'onViewClicked'");
        // castView checks that the found view is a CircleImageView before it is stored in the
        // activity field.
        target.personImgHeader = Utils.castView(view, R.id.person_img_header, "field 'personImgHeader'", CircleImageView.class);
        view2131297108 = view;
        // Debouncing listeners drop clicks that arrive in quick succession, so a rapid double tap
        // on a row or on save reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views with no click handler are found and cast in one call, and no reference is kept
        // here.
        target.personTvHeaderTip = Utils.findRequiredViewAsType(source, R.id.person_tv_header_tip, "field 'personTvHeaderTip'", TextView.class);
        target.personTvName = Utils.findRequiredViewAsType(source, R.id.person_tv_name, "field 'personTvName'", TextView.class);
        target.personEtName = Utils.findRequiredViewAsType(source, R.id.person_et_name, "field 'personEtName'", EditText.class);
        target.personImgSex = Utils.findRequiredViewAsType(source, R.id.person_img_sex, "field 'personImgSex'", ImageView.class);
        target.personTvSex = Utils.findRequiredViewAsType(source, R.id.person_tv_sex, "field 'personTvSex'", TextView.class);
        view = Utils.findRequiredView(source, R.id.person_view_sex, "field 'personViewSex' and method 'onViewClicked'");
        target.personViewSex = Utils.castView(view, R.id.person_view_sex, "field 'personViewSex'", RelativeLayout.class);
        view2131297137 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.personImgBirth = Utils.findRequiredViewAsType(source, R.id.person_img_birth, "field 'personImgBirth'", ImageView.class);
        target.personTvBirth = Utils.findRequiredViewAsType(source, R.id.person_tv_birth, "field 'personTvBirth'", TextView.class);
        view = Utils.findRequiredView(source, R.id.person_view_birth, "field 'personViewBirth' and method 'onViewClicked'");
        target.personViewBirth = Utils.castView(view, R.id.person_view_birth, "field 'personViewBirth'", RelativeLayout.class);
        view2131297134 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.personImgGrade = Utils.findRequiredViewAsType(source, R.id.person_img_grade, "field 'personImgGrade'", ImageView.class);
        target.personTvGrade = Utils.findRequiredViewAsType(source, R.id.person_tv_grade, "field 'personTvGrade'", TextView.class);
        view = Utils.findRequiredView(source, R.id.person_view_grade, "field 'personViewGrade' and method 'onViewClicked'");
        target.personViewGrade = Utils.castView(view, R.id.person_view_grade, "field 'personViewGrade'", RelativeLayout.class);
        view2131297135 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.personImgVolume = Utils.findRequiredViewAsType(source, R.id.person_img_volume, "field 'personImgVolume'", ImageView.class);
        target.personTvVolume = Utils.findRequiredViewAsType(source, R.id.person_tv_volume, "field 'personTvVolume'", TextView.class);
        view = Utils.findRequiredView(source, R.id.person_view_volume, "field 'personViewVolume' and method 'onViewClicked'");
        target.personViewVolume = Utils.castView(view, R.id.person_view_volume, "field 'personViewVolume'", RelativeLayout.class);
        view2131297138 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.personImgSchool = Utils.findRequiredViewAsType(source, R.id.person_img_school, "field 'personImgSchool'", ImageView.class);
        target.personTvSchool = Utils.findRequiredViewAsType(source, R.id.person_tv_school, "field 'personTvSchool'", TextView.class);
        view = Utils.findRequiredView(source, R.id.person_view_school, "field 'personViewSchool' and method 'onViewClicked'");
        target.personViewSchool = Utils.castView(view, R.id.person_view_school, "field 'personViewSchool'", RelativeLayout.class);
        view2131297136 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Save is bound last; its click reaches onViewClicked, which dispatches on the view id
        // like every other row.
        view = Utils.findRequiredView(source, R.id.btn_person_save, "field 'btnPersonSave' and method 'onViewClicked'");
        target.btnPersonSave = Utils.castView(view, R.id.btn_person_save, "field 'btnPersonSave'", TextView.class);
        view2131296410 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonInfoActivity target = this.target;
        // Calling unbind twice throws IllegalStateException, because the first call leaves target
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind call fails at once even if
        // this one stops partway.
        this.target = null;

        // Each bound field is set back to null so the activity holds no view references after
        // unbinding.
        target.personImgHeader = null;
        target.personTvHeaderTip = null;
        target.personTvName = null;
        target.personEtName = null;
        target.personImgSex = null;
        target.personTvSex = null;
        target.personViewSex = null;
        target.personImgBirth = null;
        target.personTvBirth = null;
        target.personViewBirth = null;
        target.personImgGrade = null;
        target.personTvGrade = null;
        target.personViewGrade = null;
        target.personImgVolume = null;
        target.personTvVolume = null;
        target.personViewVolume = null;
        target.personImgSchool = null;
        target.personTvSchool = null;
        target.personViewSchool = null;
        target.btnPersonSave = null;

        // Each listener is removed before its reference is dropped, so a released view can no
        // longer call into the activity.
        view2131297108.setOnClickListener(null);
        view2131297108 = null;
        view2131297137.setOnClickListener(null);
        view2131297137 = null;
        view2131297134.setOnClickListener(null);
        view2131297134 = null;
        view2131297135.setOnClickListener(null);
        view2131297135 = null;
        view2131297138.setOnClickListener(null);
        view2131297138 = null;
        view2131297136.setOnClickListener(null);
        view2131297136 = null;
        view2131296410.setOnClickListener(null);
        view2131296410 = null;
    }
}
