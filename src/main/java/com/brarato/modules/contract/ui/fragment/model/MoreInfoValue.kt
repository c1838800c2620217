/*
 * Holds a person's country, occupation and company as a form value. It can be built from a
 * server-value map, from a contract person response or from a flatmate response. The response
 * constructors search the LitePal CountryData and JobData records by id and leave a field null
 * when no record matches. toServer sends only the ids and company that are set.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.brarato.form.helper.FormValue
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.modules.contract.service.entity.response.EditFlatmate
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.JobData
import com.brarato.utils.EmptyUtils
import org.litepal.LitePal

class MoreInfoValue: FormValue {
    constructor()
    var countryData: CountryData? = null
    var jobData: JobData? = null
    var company: String? = null
    /**
     * True only when all three are unset; company counts as unset when EmptyUtils reports it
     * empty.
     */
    fun isNull(): Boolean {
        return countryData == null && jobData == null && EmptyUtils.isEmpty(company)
    }

    /**
     * The map must hold CountryData and JobData objects, not ids, under country and occupation; a
     * null map leaves every field null.
     */
    constructor(serverValue: Map<String, Any>?) {
        serverValue?.let {
            countryData = it["country"] as CountryData?
            jobData = it["occupation"] as JobData?
            company = it["company"] as String?
        }
    }

    /**
     * Loads every CountryData and JobData row and keeps the first match, converting jobId with
     * toInt before comparing it to occupation.
     */
    constructor(p: ContractPersonResponse) {
        countryData = LitePal.findAll(CountryData::class.java)
            .filter { p.country == it.countryId }.getOrNull(0)
        jobData = LitePal.findAll(JobData::class.java)
            .filter { p.occupation == it.jobId.toInt() }.getOrNull(0)
        company = p.company
    }

    /**
     * Same as the ContractPersonResponse constructor, for the flatmate of a contract being edited.
     */
    constructor(p: EditFlatmate) {
        countryData = LitePal.findAll(CountryData::class.java)
            .filter { p.country == it.countryId }.getOrNull(0)
        jobData = LitePal.findAll(JobData::class.java)
            .filter { p.occupation == it.jobId.toInt() }.getOrNull(0)
        company = p.company
    }

    /**
     * Unset fields are left out rather than sent as null, and occupation is sent as the jobId
     * itself.
     */
    override fun toServer(): Map<String, Any> {
        val map = hashMapOf<String, Any>()
        countryData?.let {
            map["country"] = it.countryId
        }
        jobData?.let {
            map["occupation"] = it.jobId
        }
        company?.let {
            map["company"] = it
        }
        return map
    }

}
