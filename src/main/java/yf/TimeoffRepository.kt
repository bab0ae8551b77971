package yf

/** Time off (HR integration, absences, balance); its calls come with the time-off loader. */
open class TimeoffRepository
