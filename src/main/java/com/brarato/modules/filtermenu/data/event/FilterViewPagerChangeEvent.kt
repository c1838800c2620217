/*
 * Carries no fields, so its type alone is the whole message.
 */
package com.brarato.modules.filtermenu.data.event

class FilterViewPagerChangeEvent
