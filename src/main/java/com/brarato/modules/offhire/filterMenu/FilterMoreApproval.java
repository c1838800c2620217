/*
 * Provides a dropdown filter panel for approval records that turns widget state into a
 * MoreNotApproval value and back. build() loads cities from LitePal, creates the pickers and wires
 * the reset and confirm buttons. Confirm reads the displayed widgets into a new value, publishes
 * it through getValueChange() and hides the panel. onOpen() repaints the widgets from the last
 * confirmed value, so edits made without confirming are discarded. The employee picker and
 * approval-time range are shown only when status is 2. build() must run before onOpen(), because
 * it assigns the widget fields that every refresh method uses.
 */
package com.brarato.modules.offhire.filterMenu;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.brarato.R;
import com.brarato.dialog.bottom_dialog.picker.SinglePicker;
import com.brarato.filter.elements.FilterView;
import com.brarato.modules.offhire.filterMenu.bean.MoreNotApproval;
import com.brarato.modules.usercenter.service.entity.response.Employee;
import com.brarato.service.entity.litepal.CityData;
import com.brarato.ui.widget.CustomDateRange;
import com.brarato.ui.widget.CustomRadioGroup;
import com.brarato.ui.widget.CustomTitle;
import com.brarato.utils.DateConvertUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.litepal.LitePal;

public class FilterMoreApproval extends FilterView<MoreNotApproval> {

    private CustomTitle itemCity;
    private CustomTitle itemEmployee;
    private CustomRadioGroup rentType;
    private CustomDateRange applyTime;
    private CustomTitle approveTitle;
    private CustomDateRange approveTime;
    /**
     * Only the value 2 makes the employee and approval-time widgets visible, and only then does
     * confirm read them into the value.
     */
    private int status;

    /**
     * Supplied by the caller. Picker row i is employees.get(i), so this list's order must not
     * change after build().
     */
    private List<Employee> employees;
    /**
     * Filled in build() from LitePal. Its order matches the city picker rows, which are indexed by
     * picker position.
     */
    private List<CityData> cityData;
    private SinglePicker cityPicker;
    private SinglePicker employeePicker;


    private FilterMoreApproval(Context context, int factor, int status, List<Employee> employees) {
        super(context, R.layout.filter_more_not_approve, factor);
        this.status = status;
        this.employees = employees;
    }

    public static FilterMoreApproval createInstance(Context context, int factor, int status, List<Employee> employees) {
        return new FilterMoreApproval(context, factor, status, employees);
    }

    @NotNull
    @Override
    public FilterMoreApproval build() {
        ConstraintLayout container = findViewById(R.id.container);
        // An empty listener makes the container clickable, so taps inside the panel are consumed
        // instead of reaching views beneath it.
        container.setOnClickListener(v -> {
        });

        itemCity = findViewById(R.id.item_city);
        itemEmployee = findViewById(R.id.item_employee);
        rentType = findViewById(R.id.radio_rent_type);
        applyTime = findViewById(R.id.item_apply_time);
        approveTitle = findViewById(R.id.title_approve_time);
        approveTime = findViewById(R.id.item_approve_time);


        Button btnReset = findViewById(com.brarato.fangzhuzhu.R.id.btn_reset);
        Button btnSure = findViewById(R.id.btn_sure);

        cityData = LitePal.findAll(CityData.class);
        // cityNames is built in the same order as cityData, so the picker position doubles as an
        // index into cityData.
        List<String> cityNames = new ArrayList<>();
        for (CityData cityDatum : cityData) {
            cityNames.add(cityDatum.getName());
        }
        // The first callback runs on confirm and shows the city at the picker's current position.
        // The second callback, for position changes, does nothing.
        cityPicker = new SinglePicker(getContext(), cityNames, () -> {
            refreshCity(cityData.get(cityPicker.getCurrentPosition()));
            cityPicker.dismiss();
        }, position -> {
        });
        // The picker is preset from the last confirmed value, not from the text currently
        // displayed. With no confirmed value it starts at row 0.
        itemCity.setOnClickListener(v -> {
            cityPicker.show();
            if (getValue() == null) {
                cityPicker.setSelectedPosition(0);
            } else {
                cityPicker.setSelectedPosition(getCurrentCityPosition(getValue().getCityData()));
            }
        });

        if (status == 2) {
            itemEmployee.setVisibility(View.VISIBLE);
            List<String> employeeNames = new ArrayList<>();
            for (Employee employee : employees) {
                employeeNames.add(employee.getFirstName());
            }
            employeePicker = new SinglePicker(getContext(), employeeNames, () -> {
                refreshEmployee(employees.get(employeePicker.getCurrentPosition()));
                employeePicker.dismiss();
            }, position -> {
            });
            itemEmployee.setOnClickListener(v -> {
                employeePicker.show();
                if (getValue() == null) {
                    employeePicker.setSelectedPosition(0);
                } else {
                    employeePicker.setSelectedPosition(getCurrentEmployeePosition(getValue().getEmployee()));
                }
            });

            approveTitle.setVisibility(View.VISIBLE);
            approveTime.setVisibility(View.VISIBLE);
        }

        // Reset only repaints the widgets; the filter value stays unchanged until confirm is
        // pressed.
        btnReset.setOnClickListener(v -> {
            refreshCity(null);
            refreshRentType(-1);
            refreshApplyStartDate(null);
            refreshApplyEndDate(null);
            if (status == 2) {
                refreshEmployee(null);
                refreshApproveStartDate(null);
                refreshApproveEndDate(null);
            }
        });

        btnSure.setOnClickListener(v -> {

            // Despite its name, this object collects every criterion, not just the city.
            MoreNotApproval city = new MoreNotApproval();

            String itemCityText = itemCity.getTipTxt().getText().toString();
            // The city is found by matching the displayed name against cityData. "全部" means no
            // city filter, and if two cities share a name the last one wins.
            if (!itemCityText.equals("全部")) {
                for (CityData cityDatum : cityData) {
                    if (cityDatum.getName().equals(itemCityText)) {
                        city.setCityData(cityDatum);
                    }
                }
            }

            if (status == 2) {
                String itemEmployeeText = itemEmployee.getTipTxt().getText().toString();
                // Employees are matched by first name, so the last employee with the displayed
                // name is chosen.
                if (!itemEmployeeText.equals("全部")) {
                    for (Employee employee : employees) {
                        if (employee.getFirstName().equals(itemEmployeeText)) {
                            city.setEmployee(employee);
                        }
                    }
                }

                if (approveTime.getStartDate() != null) {
                    city.setApprovalTimeStart(DateConvertUtils.dateToString(approveTime.getStartDate()));
                }
                if (approveTime.getEndDate() != null) {
                    city.setApprovalTimeEnd(DateConvertUtils.dateToString(approveTime.getEndDate()));
                }

            }

            // The radio index maps to a business type as 0→2, 1→1 and 2→3, and refreshRentType
            // applies the reverse mapping. For example, index 2 stores bizType 3.
            if (rentType.getCurrentIndex() != -1) {
                switch (rentType.getCurrentIndex()) {
                    case 0:
                        city.setBizType(2);
                        break;
                    case 1:
                        city.setBizType(1);
                        break;
                    case 2:
                        city.setBizType(3);
                        break;
                }
            }

            if (applyTime.getStartDate() != null) {
                city.setUnrentCommitTimeStart(DateConvertUtils.dateToString(applyTime.getStartDate()));
            }
            if (applyTime.getEndDate() != null) {
                city.setUnrentCommitTimeEnd(DateConvertUtils.dateToString(applyTime.getEndDate()));
            }


            // A value that isVoild reports as empty is published as null, which onOpen and the
            // picker listeners treat as no filter.
            if (city.isVoild()) {
                setValue(null);
            } else {
                setValue(city);
            }
            // Subscribers are told about the new value before the panel is hidden.
            getValueChange().onNext(this);
            getHelper().hide(true);
        });


        return this;
    }

    @NotNull
    @Override
    public FilterView<MoreNotApproval> onOpen() {
        // Employee and approval fields are repainted even when status is not 2. Those widgets are
        // then just not made visible.
        MoreNotApproval value = getValue();
        if (value == null) {
            refreshCity(null);
            refreshRentType(-1);
            refreshApplyStartDate(null);
            refreshApplyEndDate(null);
            refreshApproveStartDate(null);
            refreshApproveEndDate(null);
            refreshEmployee(null);
        } else {
            refreshCity(value.getCityData());
            refreshRentType(value.getBizType());
            refreshApplyStartDate(value.getUnrentCommitTimeStart());
            refreshApplyEndDate(value.getUnrentCommitTimeEnd());
            refreshApproveStartDate(value.getApprovalTimeStart());
            refreshApproveEndDate(value.getApprovalTimeEnd());
            refreshEmployee(value.getEmployee());
        }
        return this;
    }


    private void refreshCity(CityData cityData) {
        itemCity.getTipTxt().setText(cityData == null ? "全部" : cityData.getName());
        itemCity.getTipTxt().setTextColor(ContextCompat.getColor(getContext(), cityData == null ? R.color.fontLight : R.color.fontDark));
    }

    private void refreshEmployee(Employee employee) {
        itemEmployee.getTipTxt().setText(employee == null ? "全部" : employee.getFirstName());
        itemEmployee.getTipTxt().setTextColor(ContextCompat.getColor(getContext(), employee == null ? R.color.fontLight : R.color.fontDark));
    }

    /**
     * Returns the index of the last entry whose id equals the given city's id. It returns 0 when
     * the city is null or not found, so the picker falls back to the first row.
     */
    private int getCurrentCityPosition(CityData cityData) {
        int result = 0;
        if (cityData != null) {
            for (int i = 0; i < this.cityData.size(); i++) {
                if (this.cityData.get(i).getId() == cityData.getId()) {
                    result = i;
                }
            }
        }
        return result;
    }

    /**
     * Works the same way by employee id: last match, or 0 when the employee is null or absent.
     */
    private int getCurrentEmployeePosition(Employee employee) {
        int result = 0;
        if (employee != null) {
            for (int i = 0; i < this.employees.size(); i++) {
                if (this.employees.get(i).getEmployeeId() == employee.getEmployeeId()) {
                    result = i;
                }
            }
        }
        return result;
    }

    /**
     * Both -1 (set on reset) and 0 clear the radio group. Any type not listed in the switch leaves
     * the current selection unchanged.
     */
    private void refreshRentType(int bizType) {
        switch (bizType) {
            case -1:
            case 0:

                rentType.reset();
                break;
            case 1:
                rentType.setCurrentIndex(1);
                break;
            case 2:
                rentType.setCurrentIndex(0);
                break;
            case 3:
                rentType.setCurrentIndex(2);
                break;
        }
    }

    /**
     * A null date clears that end of the range; onOpen and reset rely on this.
     */
    private void refreshApplyStartDate(String startDate) {
        applyTime.setStartDate(startDate);
    }

    private void refreshApplyEndDate(String endDate) {
        applyTime.setEndDate(endDate);
    }

    private void refreshApproveStartDate(String startDate) {
        approveTime.setStartDate(startDate);
    }


    private void refreshApproveEndDate(String endDate) {
        approveTime.setEndDate(endDate);
    }

}
