/*
 * Receives house detail data for display: form values keyed by name, and the house images.
 */
package com.brarato.modules.house.service.presenter.view;

import com.brarato.service.entity.response.Image;

import java.util.List;
import java.util.Map;

public interface HouseDetailView {
    void fillForm(Map<String, Object> options);

    void fillHouseImages(List<Image> images);
}
