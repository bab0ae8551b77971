package app.setup

/** Made by the API module (DispatchLambda id 18); nothing reads a member of it. */
class ApiService
