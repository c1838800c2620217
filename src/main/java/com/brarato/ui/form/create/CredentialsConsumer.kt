/*
 * Opens the credentials screen for a credential form element, passing it the element plus owner
 * and image-required flags. The image flag is worked out each time the consumer fires, from the
 * form's state at that moment.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.RadioButtonElement
import com.brarato.modules.contract.ui.fragment.create.CredentialsFragment
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.service.manager.UserManager
import com.brarato.ui.base.BaseMyFragment
import io.reactivex.functions.Consumer
import org.jetbrains.anko.bundleOf

class CredentialsConsumer(
    private val form: Form,
    private val isOwner: Boolean,
    private val baseMyFragment: BaseMyFragment<*, *>
) : Consumer<Element<CredentialValue>> {
    override fun accept(element: Element<CredentialValue>) {
        // An image is required only if the "preing" radio has option id 1 selected and the user
        // preference's idPhoto equals 1. A missing element, value or preference gives false.
        val elementByTag = form.getElementByTag("preing") as RadioButtonElement?
        val isImgRequired = (elementByTag?.value?.id == 1)
                && (UserManager.getInstance().preference?.contractCheck?.idPhoto == 1)
        val data = bundleOf(
            "isOwner" to isOwner,
            "isImgRequired" to isImgRequired,
            "pushElement" to element
        )
        baseMyFragment.start(CredentialsFragment.newInstance(data))
    }
}
